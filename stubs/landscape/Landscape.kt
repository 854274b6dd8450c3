// Stand-in for the landscape engine: the landscape, its view, info and ticker, and the engine's side of a life part.
package landscape

import kotlinx.serialization.json.JsonObject
import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.event.Signal
import rs.lib.mp.gl.actor.GlActor
import rs.lib.mp.task.Task
import yo.lib.mp.gl.landscape.context.LandscapeContext
import yo.lib.mp.model.location.LocationModel
import java.time.Instant
import java.time.ZoneOffset

open class Landscape(private val info: LandscapeInfo) {
    private val location = LocationModel()
    private val view = LandscapeView(location)
    private val context = LandscapeContext(location)
    private val ticker = Ticker()
    val parts = mutableListOf<LifePart>()

    fun getView() = view

    fun getContext() = context

    fun getInfo() = info

    fun getTicker() = ticker

    fun add(part: LifePart) {
        part.setLandscape(this)
        parts.add(part)
    }
}

class LandscapeInfo {
    private var customJson: JsonObject? = null

    fun getCustomJson() = customJson

    fun setCustomJson(value: JsonObject?) {
        customJson = value
    }
}

class LandscapeView(location: LocationModel) {
    private val model = LandscapeViewModel(location)
    private val skyModel = SkyModel()

    fun getModel() = model

    fun getSkyModel() = skyModel
}

class SkyModel {
    val onChange = Signal<DeltaEvent>()
}

class LandscapeViewModel(private val location: LocationModel) {
    val moment = location.moment

    fun getDay() = location.day

    fun getWeather() = location.weather

    // Recomputes the day's season from the moment's month.
    fun update() {
        val month = Instant.ofEpochMilli(moment.getGmt()).atZone(ZoneOffset.UTC).monthValue
        location.day.setSeasonId(listOf("winter", "spring", "summer", "autumn")[month % 12 / 3])
    }
}

class Ticker {
    val onTick = Signal<Unit>()

    // The host calls it once a frame.
    fun tick() {
        onTick.dispatch(Unit)
    }
}

open class LifePart(val path: String) {
    private var landscape: Landscape? = null
    private val container = GlActor()
    private var play = true
    var isAttached = false

    fun getLandscape() = checkNotNull(landscape)

    fun setLandscape(value: Landscape) {
        landscape = value
    }

    fun getView() = getLandscape().getView()

    fun getModel() = getView().getModel()

    fun getTicker() = getLandscape().getTicker()

    fun getContainer() = container

    fun isPlay() = play

    fun setPlay(value: Boolean) {
        play = value
        refreshTaskQueue()
    }

    fun setPaused(value: Boolean) {
        onPausedChanged(value)
    }

    fun attach() {
        isAttached = true
        onAttach()
        refreshTaskQueue()
    }

    fun detach() {
        onDetach()
        isAttached = false
    }

    open fun createLoadTask() = Task()

    open fun disposeSpineObjects() {
    }

    open fun refreshTaskQueue() {
    }

    open fun onPausedChanged(paused: Boolean) {
    }

    open fun performAction(action: String?) = false

    open fun onAttach() {
    }

    open fun onDetach() {
    }
}

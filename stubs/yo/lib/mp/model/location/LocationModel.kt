// Stand-in for the app's location model: the day's season, the moment and the weather.
package yo.lib.mp.model.location

import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.event.Signal

class LocationModel {
    val day = DayModel()
    val moment = MomentModel()
    val weather = WeatherModel()
}

class DayModel {
    private var seasonId = "summer"

    fun getSeasonId() = seasonId

    fun setSeasonId(value: String) {
        seasonId = value
    }
}

class MomentModel {
    private var gmt = System.currentTimeMillis()

    fun getGmt() = gmt

    fun setGmt(value: Long) {
        gmt = value
    }
}

class WeatherModel {
    val sky = SkyWeather()
    val onChange = Signal<DeltaEvent>()
}

class SkyWeather {
    val precipitation = Precipitation()
}

class Precipitation {
    private var rain = false

    fun isRain() = rain

    fun setRain(value: Boolean) {
        rain = value
    }
}

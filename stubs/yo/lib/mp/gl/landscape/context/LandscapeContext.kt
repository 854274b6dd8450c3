// Stand-in for the landscape engine's context: the location, the wind, and what a change touched.
package yo.lib.mp.gl.landscape.context

import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.event.Signal
import yo.lib.mp.model.location.LocationModel
import yo.lib.mp.model.location.moment.MomentModelDelta

class LandscapeContext(val location: LocationModel) {
    val onChange = Signal<DeltaEvent>()
    private var windSpeed = 0f

    // Metres per second; the sign is the direction.
    fun getWindSpeed() = windSpeed

    fun setWindSpeed(value: Float) {
        windSpeed = value
    }
}

class LandscapeContextDelta(val all: Boolean, val light: Boolean, val moment: MomentModelDelta?)

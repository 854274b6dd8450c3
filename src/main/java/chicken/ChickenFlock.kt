/*
 * Drives the chickens' spine object from the model's time. start sets the running flag and picks
 * the animation. stop only clears the flag and leaves the current animation as it is.
 */
package chicken

import landscape.LandscapeView
import rs.lib.mp.spine.SpineObject

class ChickenFlock(private val view: LandscapeView) {
    val chickens = SpineObject("chickens")
    private var running = false

    fun isRunning() = running

    fun start() {
        running = true
        update()
    }

    fun stop() {
        running = false
    }

    // The chickens sleep from 21 to 6 o'clock and walk by day.
    fun update() {
        // GMT milliseconds become the hour of the day in GMT: 23:30 gives 23, so sleep, and 12:00
        // gives 12, so walk.
        val hour = view.getModel().moment.getGmt() / 3_600_000 % 24
        chickens.setAnimation(0, if (hour < 6 || hour >= 21) "sleep" else "walk", true)
    }
}

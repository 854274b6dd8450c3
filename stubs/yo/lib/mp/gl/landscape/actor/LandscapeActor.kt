// Stand-in for the landscape engine's actor that shows one display object.
package yo.lib.mp.gl.landscape.actor

import landscape.LandscapeView
import rs.lib.mp.gl.actor.GlActor
import rs.lib.mp.pixi.DisplayObject

open class LandscapeActor(val view: LandscapeView, displayObject: DisplayObject) : GlActor() {
    init {
        addChild(displayObject)
    }

    // The renderer keeps the z-order.
    fun setZOrderUpdateEnabled(value: Boolean) {
    }
}

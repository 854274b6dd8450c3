// Stand-in for the landscape engine's part of an actor that shows a spine object.
package part

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.spine.SpineObject

class SpineActorPart(private val spineObject: SpineObject) {
    fun getDisplayObject(): DisplayObject = spineObject

    fun getSpineObject() = spineObject
}

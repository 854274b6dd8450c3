// Stand-in for the engine's display tree: keeps the tree and its state, draws nothing.
package rs.lib.mp.pixi

import rs.lib.mp.event.Signal

open class DisplayObject {
    var name = ""
    val onTap = Signal<InteractionEvent>()
    private var x = 0f
    private var pivotY = 0f
    private var disposed = false

    fun setX(value: Float) {
        x = value
    }

    fun getPivotY() = pivotY

    fun setPivotY(value: Float) {
        pivotY = value
    }

    fun isDisposed() = disposed

    open fun dispose() {
        disposed = true
    }
}

open class Container : DisplayObject() {
    val children = mutableListOf<DisplayObject>()

    fun addChild(child: DisplayObject) {
        children.add(child)
    }

    fun removeChild(child: DisplayObject) {
        children.remove(child)
    }

    fun getChildByNameOrNull(name: String) = children.firstOrNull { it.name == name }

    fun getChildByName(name: String) = checkNotNull(getChildByNameOrNull(name)) { "No child $name" }

    fun disposeChildren() {
        children.forEach { it.dispose() }
        children.clear()
    }

    override fun dispose() {
        disposeChildren()
        super.dispose()
    }
}

// Draws nothing, so its colour and radius are not kept.
class DisplayShape : DisplayObject() {
    fun setColor(value: Int) {
    }

    fun setRadius(value: Float) {
    }
}

class InteractionEvent

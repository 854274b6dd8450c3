// Stand-in for the engine's actors: a container with a facing direction (1 right, 2 left) and a world position.
package rs.lib.mp.gl.actor

import rs.lib.mp.pixi.Container

open class GlActor : Container() {
    private var direction = 1
    private var worldX = 0f
    private var worldY = 0f
    private var worldZ = 0f

    fun getDirection() = direction

    fun setDirection(value: Int) {
        direction = value
    }

    fun getWorldX() = worldX

    fun setWorldX(value: Float) {
        worldX = value
    }

    fun setWorldY(value: Float) {
        worldY = value
    }

    fun getWorldZ() = worldZ

    fun setWorldZ(value: Float) {
        worldZ = value
    }
}

object ActorHelper {
    // The renderer keeps the z-order, so there is nothing to register here.
    fun register(container: Container) {
    }
}

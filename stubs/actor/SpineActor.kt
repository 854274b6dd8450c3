// Stand-in for the landscape engine's spine actor and the script that drives it.
package actor

import landscape.LandscapeView
import part.SpineActorPart
import rs.lib.mp.spine.SpineObject
import yo.lib.mp.gl.landscape.actor.LandscapeActor

class SpineActor(view: LandscapeView, spineObject: SpineObject) : LandscapeActor(view, spineObject) {
    private val part = SpineActorPart(spineObject)
    var script: ActorScript? = null

    fun getPart() = part

    fun runScript(script: ActorScript) {
        this.script = script
        script.start()
    }

    // Everything is loaded here, so the actor is ready at once.
    fun whenReady(callback: () -> Unit) {
        callback()
    }
}

open class ActorScript(val actor: SpineActor) {
    open fun start() {
        play("idle", true)
    }

    fun play(name: String, loop: Boolean = false) = actor.getPart().getSpineObject().setAnimation(0, name, loop)
}

package horse

import actor.ActorScript
import actor.SpineActor

class HorseScript(actor: SpineActor) : ActorScript(actor) {
    /**
     * Plays scenario [index]; without [force] only when the horse is idle.
     */
    fun startScenario(index: Int, force: Boolean) {
        if (force || actor.getPart().getSpineObject().getState().getCurrent(0)?.getAnimationName() == "idle") {
            play("scenario_$index")
        }
    }
}

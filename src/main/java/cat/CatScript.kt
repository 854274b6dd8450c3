/*
 * Cat script whose only action starts the wash animation.
 */
package cat

import actor.ActorScript
import actor.SpineActor

class CatScript(actor: SpineActor) : ActorScript(actor) {
    fun startAction() = play("wash")
}

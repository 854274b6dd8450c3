/*
 * Dog script whose only action starts the bark animation.
 */
package dog

import actor.ActorScript
import actor.SpineActor

class DogScript(actor: SpineActor) : ActorScript(actor) {
    fun startAction() = play("bark")
}

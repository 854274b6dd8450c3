/*
 * Cow script whose only action starts the moo animation.
 */
package cow

import actor.ActorScript
import actor.SpineActor

class CowScript(actor: SpineActor) : ActorScript(actor) {
    fun startAction() = play("moo")
}

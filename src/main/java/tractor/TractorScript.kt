/*
 * Tractor script whose only action starts the drive animation.
 */
package tractor

import actor.ActorScript
import actor.SpineActor

class TractorScript(actor: SpineActor) : ActorScript(actor) {
    fun startAction() = play("drive")
}

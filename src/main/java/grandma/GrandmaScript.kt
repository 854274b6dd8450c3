package grandma

import actor.ActorScript
import actor.SpineActor

// Grandma stays idle.
class GrandmaScript(actor: SpineActor) : ActorScript(actor)

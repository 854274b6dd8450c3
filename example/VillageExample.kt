// The start of the village: does the landscape engine's part for VillagePart, taking actions as arguments.
import actor.SpineActor
import app.village.VillageLandscape
import landscape.LandscapeInfo

fun main(args: Array<String>) {
    val landscape = VillageLandscape(LandscapeInfo())
    val part = landscape.parts[0]
    part.createLoadTask()
    part.attach()
    for (action in args) {
        val taken = part.performAction(action)
        landscape.getTicker().tick()
        println(action + if (taken) ": taken" else ": not taken")
        for (actor in part.getContainer().children.filterIsInstance<SpineActor>()) {
            println("  ${actor.name}: ${actor.getPart().getSpineObject().getState().getCurrent(0)?.getAnimationName()}")
        }
    }
    part.detach()
    part.disposeSpineObjects()
}

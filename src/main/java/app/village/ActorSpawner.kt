/*
 * Builds the village's actors and objects inside the part's container. The load methods return a
 * Task whose body creates a SpineObject for a fixed path and hands it to the callback. The attach
 * methods wrap such an object in a named GlActor that they append to the container. The create
 * methods append SpineActors straight away. Grandpa also gets a tap listener and a GrandpaScript
 * bound to the same part.
 */
package app.village

import actor.SpineActor
import grandpa.GrandpaScript
import rs.lib.mp.event.EventListener
import rs.lib.mp.gl.actor.GlActor
import rs.lib.mp.pixi.InteractionEvent
import rs.lib.mp.spine.SpineObject
import rs.lib.mp.task.Task

class ActorSpawner(private val part: VillagePart) {
    /**
     * The object is made inside the task body, so the callback runs only when that task runs. The
     * value passed here is never null, though the callback type allows it.
     */
    private fun load(path: String, callback: (SpineObject?) -> Unit) = Task { callback(SpineObject(path)) }

    fun loadDoor(callback: (SpineObject?) -> Unit) = load("door", callback)

    fun loadWell(callback: (SpineObject?) -> Unit) = load("well", callback)

    fun loadStump(callback: (SpineObject?) -> Unit) = load("stump", callback)

    fun loadTree(callback: (SpineObject?) -> Unit) = load("tree", callback)

    fun loadTreeAdd(callback: (SpineObject?) -> Unit) = load("tree_add", callback)

    fun loadSnowman(callback: (SpineObject?) -> Unit) = load("snowman", callback)

    /**
     * Each call makes a fresh SpineObject and appends the actor. Calling twice adds two children
     * with the same name, and getChildByName then returns the first.
     */
    private fun create(name: String): SpineActor {
        val actor = SpineActor(part.getView(), SpineObject(name))
        actor.name = name
        part.getContainer().addChild(actor)
        return actor
    }

    /**
     * The tap listener is added before the script starts, and the callback gets the actor at once,
     * already in the container.
     */
    fun createGrandpa(listener: EventListener<InteractionEvent>, callback: (SpineActor) -> Unit) {
        val actor = create("grandpa")
        actor.onTap.add(listener::onEvent)
        actor.runScript(GrandpaScript(actor, part))
        callback(actor)
    }

    fun createDog() = create("dog")

    fun createHorse() = create("horse")

    fun createCow() = create("cow")

    fun createPig() = create("pig")

    fun createCat() = create("cat")

    fun createTractor() = create("tractor")

    fun createGrandma() = create("grandma")

    // Named as VillagePart.onDetach looks the actors up.
    private fun attach(name: String, obj: SpineObject) {
        // Unlike create, the spine object becomes the first child of a plain GlActor, which is
        // where the tests' spine helper reads it.
        val actor = GlActor()
        actor.name = name
        actor.addChild(obj)
        part.getContainer().addChild(actor)
    }

    fun attachDoor(obj: SpineObject) = attach("door", obj)

    fun attachWell(obj: SpineObject) = attach("well_spn", obj)

    fun attachStump(obj: SpineObject) = attach("stump_spn", obj)

    // The wind loop on track 1 is what VillagePart.onSkyChange leans.
    fun attachTree(obj: SpineObject) {
        attach("tree_spn", obj)
        obj.setAnimation(1, "wind", true)
    }

    fun attachTreeAdd(obj: SpineObject) = attach("tree_add_spn", obj)

    /**
     * A null object, which the load callback type allows, adds nothing.
     */
    fun attachSnowman(obj: SpineObject?) {
        if (obj != null) attach("snowman_spn", obj)
    }
}

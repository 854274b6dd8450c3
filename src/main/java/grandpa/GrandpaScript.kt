/*
 * Turns grandpa's activities into steps on the part's shared task queue. Each repetition is one
 * step that plays the named animation. A final step goes back to the looping idle and runs any
 * callback. New activities wait behind the steps already queued unless stopCurrent clears them
 * first. Building a snowman also writes its time into the landscape's custom JSON, and it loads
 * and attaches the snowman when the part has none.
 */
package grandpa

import actor.ActorScript
import actor.SpineActor
import app.village.VillagePart
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class GrandpaScript(actor: SpineActor, private val part: VillagePart) : ActorScript(actor) {
    /**
     * Queues [name] on the part's task queue once per repetition, then idle and [callback], so
     * pausing the landscape stops the activity.
     */
    private fun queue(name: String, times: Int = 1, callback: () -> Unit = {}) {
        // A times of 0 or less queues no play step, only the final idle step.
        repeat(times) { part.taskQueue.add { play(name) } }
        part.taskQueue.add {
            play("idle", true)
            callback()
        }
    }

    /**
     * Clearing also drops the pending idle step and any callbacks, so grandpa keeps whatever
     * animation was last set.
     */
    fun stopCurrent() = part.taskQueue.clear()

    fun startScenarioA() = queue("scenario_a")

    fun startScenarioB() = queue("scenario_b")

    fun chopWood(times: Int) = queue("chop_wood", times)

    /**
     * UInt.toInt keeps the bits, so a count above Int.MAX_VALUE becomes negative and queues no
     * repetitions.
     */
    fun drinkTea(times: UInt) = queue("drink_tea", times.toInt())

    fun ski(times: Int) = queue("ski", times)

    /**
     * Seat 0 is bench, 1 guitar, 2 balalayka and 3 book. Any other index throws
     * IndexOutOfBoundsException at the call.
     */
    fun sit(seat: Int, times: Int) = queue(listOf("bench", "guitar", "balalayka", "book")[seat], times)

    fun goToPond(feedDucks: Boolean) = queue(if (feedDucks) "feed_ducks" else "swim")

    fun visitTree(times: Int) = queue("visit_tree", times)

    fun doYoga(times: Int) = queue("yoga", times)

    fun fish() = queue("fish")

    fun playWithDog(dog: SpineActor, times: Int, callback: () -> Unit) {
        // The dog's step is queued ahead of grandpa's, so it runs first. If the dog has no script,
        // the step does nothing.
        part.taskQueue.add { dog.script?.play("play") }
        queue("play_with_dog", times, callback)
    }

    fun think(times: Int) = queue("think", times)

    fun workout(times: Int) = queue("workout", times)

    fun dig(times: Int) = queue("dig", times)

    fun pickMushrooms(times: Int) = queue("pick_mushrooms", times)

    fun goHome() = queue("go_home")

    fun mow() = queue("mow")

    fun sunbathe(times: Int) = queue("sunbathe", times)

    fun skate(times: Int) = queue("skate", times)

    fun rideSleigh(times: Int) = queue("ride_sleigh", times)

    fun carryBucket() = queue("carry_bucket")

    fun playTambourine(times: Int) = queue("play_tambourine", times)

    fun paint() = queue("paint")

    // Records the build time, which VillagePart reads on its next load, and shows the snowman.
    fun buildSnowman(times: UInt, callback: () -> Unit) = queue("build_snowman", times.toInt()) {
        val info = part.getLandscape().getInfo()
        // The time is read when this final step runs, after every repetition, not when the
        // activity was queued.
        val timestamp = JsonPrimitive(part.getModel().moment.getGmt())
        // Adds to the existing custom JSON, keeping other keys and overwriting an earlier
        // timestamp. A null JSON counts as empty.
        info.setCustomJson(JsonObject(info.getCustomJson().orEmpty() + ("snowman_build_timestamp" to timestamp)))
        // If a snowman is already present, only the timestamp changes.
        if (part.snowmanObject == null) {
            part.actorSpawner.loadSnowman {
                part.snowmanObject = it
                part.actorSpawner.attachSnowman(it)
            }.start()
        }
        // The caller's callback runs in the same step whether or not a snowman was loaded.
        callback()
    }
}

/*
 * Tests that drive VillagePart through the calls a host makes. Each test builds a VillageLandscape
 * at a fixed GMT moment, then loads and attaches its part. It then fires signals, ticks and
 * actions, and inspects the container's named children and their spine tracks. Grandpa's
 * activities take effect only when the ticker advances the task queue, so many tests tick. Flags
 * and SoundManager are global, so the After hook restores them for the next test.
 */
package app.village

import actor.SpineActor
import core.Flags
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import landscape.LandscapeInfo
import math.Color
import math.Vector2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.gl.actor.GlActor
import rs.lib.mp.pixi.InteractionEvent
import rs.lib.mp.spine.SpineObject
import sound.SoundManager
import yo.lib.mp.gl.landscape.context.LandscapeContextDelta
import yo.lib.mp.model.location.moment.MomentModelDelta
import java.time.Instant

class VillagePartTest {
    /**
     * The instants are fixed so that seasons and the chickens' hour do not follow the clock. With
     * month % 12 / 3, July (7) gives index 2, summer, and January (1) gives 0, winter.
     */
    private val summerNoon = Instant.parse("2026-07-01T12:00:00Z").toEpochMilli()
    private val winterNoon = Instant.parse("2026-01-15T12:00:00Z").toEpochMilli()

    @After
    fun reset() {
        // Restores the flags' declared defaults, since one test turns both around and they outlive
        // the test instance.
        Flags.showExtraActors = true
        Flags.showBall = false
        SoundManager.stopAll()
    }

    // Does the host's part: loads and attaches the village at the given moment.
    private fun village(info: LandscapeInfo = LandscapeInfo(), gmt: Long = summerNoon): VillagePart {
        val landscape = VillageLandscape(info)
        landscape.getView().getModel().moment.setGmt(gmt)
        // update must follow setGmt, because it recomputes the season from the moment. Without it
        // the day keeps its earlier season.
        landscape.getView().getModel().update()
        val part = landscape.parts[0] as VillagePart
        // Same order as the host: load, then attach.
        part.createLoadTask()
        part.attach()
        return part
    }

    /**
     * getChildByName throws on a missing name, so a test fails there rather than later on a null.
     */
    private fun actor(part: VillagePart, name: String) = part.getContainer().getChildByName(name) as GlActor

    /**
     * Expects the spine object to be the actor's first child.
     */
    private fun spine(part: VillagePart, name: String) = actor(part, name).children[0] as SpineObject

    /**
     * The animation name on track 0, or null if none was set.
     */
    private fun animation(part: VillagePart, name: String) = spine(part, name).getState().getCurrent(0)?.getAnimationName()

    private fun names(part: VillagePart) = part.getContainer().children.map { it.name }

    /**
     * Sets the context's wind speed and then dispatches the sky change the part reacts to. It
     * returns the track-0 entry that this change left on tree_add.
     */
    private fun wind(part: VillagePart, speed: Float): rs.lib.mp.spine.TrackEntry {
        part.getLandscape().getContext().setWindSpeed(speed)
        part.getView().getSkyModel().onChange.dispatch(DeltaEvent(null))
        return spine(part, "tree_add_spn").getState().getCurrent(0)!!
    }

    @Test
    fun loadTakesTheSnowmanOnlyWhenBuiltWithinAWeek() {
        fun snowman(builtDaysAgo: Long?): SpineObject? {
            val info = LandscapeInfo()
            // Null leaves the custom JSON unset. Otherwise the timestamp is that many 86 400 000
            // ms days before summerNoon, the moment the village is built at.
            builtDaysAgo?.let { info.setCustomJson(JsonObject(mapOf("snowman_build_timestamp" to JsonPrimitive(summerNoon - it * 86_400_000)))) }
            return village(info).snowmanObject
        }
        // No record gives no snowman. So does a build 8 days ago, while 6 days gives one, so the
        // cutoff lies between those two ages.
        assertNull(snowman(null))
        assertNull(snowman(8))
        assertEquals("snowman", snowman(6)?.path)
    }

    @Test
    fun attachShowsTheActorsAndObjectsThatTheFlagsAllow() {
        val part = village()
        // Expected order: created actors first, then attached objects. There is no snowman_spn
        // because nothing recorded a build, and no ball because showBall is off.
        assertEquals("grandpa dog horse cow pig cat tractor grandma door well_spn stump_spn tree_spn tree_add_spn", names(part).joinToString(" "))
        assertEquals("idle", animation(part, "tractor"))
        assertTrue(part.chickenFlock.isRunning())
        // The tree's wind track 1 starts with alpha 0.
        assertEquals(0f, spine(part, "tree_spn").getState().getCurrent(1)!!.getAlpha(), 0f)
        Flags.showExtraActors = false
        Flags.showBall = true
        val plain = village()
        // in on a String is a substring test, so the filter keeps only the names in that text,
        // which the flags decide. With extras off, the ball comes first and cat and grandma are
        // missing.
        assertEquals("ball dog cow tractor", names(plain).filter { it in "ball dog cat cow tractor grandma" }.joinToString(" "))
        // With extras off, the cat action is reported as not taken.
        assertFalse(plain.performAction("cat"))
    }

    @Test
    fun eachActionMovesItsActorUnlessNullUnknownOrDetached() {
        val actions = "a b axe cat cow cup dog ski book cart duck tree yoga fish swim dog_play thinking bench workout horse " +
            "spade mushroom house scythe snowman sunbathe skating sleigh bucket tamburin guitar tractor artist balalayka"
        for (action in actions.split(" ")) {
            // Each action gets a fresh village, so queued steps from one action cannot leak into
            // the next.
            val part = village()
            val before = names(part).map { animation(part, it) }
            assertTrue(action, part.performAction(action))
            // One tick lets the first queued step run before the comparison.
            part.getTicker().tick()
            // Compares the track-0 names of every child before and after, so the action must
            // change at least one of them.
            assertNotEquals(action, before, names(part).map { animation(part, it) })
        }
        val part = village()
        // Null and an unknown name must both be refused. If the first returned true, || would skip
        // the second, but the assertion fails anyway.
        assertFalse(part.performAction(null) || part.performAction("dance"))
        part.detach()
        // After detach, even a known action is refused.
        assertFalse(part.performAction("axe"))
    }

    @Test
    fun pausingOrStoppingHoldsGrandpasActivity() {
        val part = village()
        part.performAction("axe")
        part.setPaused(true)
        part.getTicker().tick()
        part.setPaused(false)
        // After unpausing, play off must still hold the queue, so the next tick leaves grandpa
        // idle.
        part.setPlay(false)
        part.getTicker().tick()
        assertEquals("idle", animation(part, "grandpa"))
        part.setPlay(true)
        part.getTicker().tick()
        // The queued chop_wood step survives both holds and runs on the first tick after play
        // resumes.
        assertEquals("chop_wood", animation(part, "grandpa"))
    }

    @Test
    fun tapsCycleGrandpasSkins() {
        val part = village()
        // Starting from the default normal skin, taps 1 to 5 give five different skins ending at
        // normal, and tap 6 wraps back to holiday.
        val skins = List(6) {
            part.grandpaActor.onTap.dispatch(InteractionEvent())
            spine(part, "grandpa").skeleton.getSkin()
        }
        assertEquals(listOf("holiday", "naked_flowers", "naked_gray", "naked_strip", "normal", "holiday"), skins)
    }

    @Test
    fun windLeansTheTreesAndPicksTheStormBand() {
        val part = village()
        val strong = wind(part, 15f)
        // At 15 the tree's wind track gets alpha -1 and tree_add faces 1. tree_add plays the third
        // autumn band at time scale 1.55. At -8 the first band plays and tree_add faces 2.
        assertEquals(-1f, spine(part, "tree_spn").getState().getCurrent(1)!!.getAlpha(), 1e-5f)
        assertEquals(1, actor(part, "tree_add_spn").getDirection())
        assertEquals("autumn_storm_leaf3", strong.getAnimationName())
        assertEquals(1.55f, strong.getTimeScale(), 1e-5f)
        assertEquals("autumn_storm_leaf", wind(part, -8f).getAnimationName())
        assertEquals(2, actor(part, "tree_add_spn").getDirection())
    }

    @Test
    fun winterStormStopsInACalmAndResumesAfter() {
        val part = village(gmt = winterNoon)
        // In winter, 12 picks a snow band. A calm of 0 is expected to leave a non-looping entry,
        // and 12 again brings back a looping one.
        assertEquals("winter_storm_snow2", wind(part, 12f).getAnimationName())
        assertFalse(wind(part, 0f).getLoop())
        assertTrue(wind(part, 12f).getLoop())
    }

    @Test
    fun rainSoundPlaysWithoutRestartingAndStopsAfter() {
        val weather = village().getModel().getWeather()
        weather.sky.precipitation.setRain(true)
        weather.onChange.dispatch(DeltaEvent(null))
        val rain = SoundManager.playing.getValue("rain")
        // A second dispatch with rain still on must keep the very same sound item, which
        // assertSame checks by identity, rather than starting a new one.
        weather.onChange.dispatch(DeltaEvent(null))
        assertSame(rain, SoundManager.playing["rain"])
        weather.sky.precipitation.setRain(false)
        weather.onChange.dispatch(DeltaEvent(null))
        assertFalse(SoundManager.isPlaying("rain"))
    }

    @Test
    fun lightChangeUpdatesTheFlockAndAstroChangeTheModel() {
        val part = village()
        val context = part.getLandscape().getContext()
        // 11 hours after winter noon is 23:00 GMT, inside the chickens' sleep hours.
        part.getModel().moment.setGmt(winterNoon + 11 * 3_600_000)
        // With only the delta's second flag set, the flock sleeps but the season stays summer, as
        // the model was last updated at summer noon.
        context.onChange.dispatch(DeltaEvent(LandscapeContextDelta(false, true, MomentModelDelta(false, false))))
        assertEquals("sleep", part.chickenFlock.chickens.getState().getCurrent(0)?.getAnimationName())
        assertEquals("summer", part.getModel().getDay().getSeasonId())
        // With only the moment delta's second flag set, the season follows the January moment to
        // winter.
        context.onChange.dispatch(DeltaEvent(LandscapeContextDelta(false, false, MomentModelDelta(false, true))))
        assertEquals("winter", part.getModel().getDay().getSeasonId())
    }

    @Test
    fun tintIsBlueInWinterAndDarkOtherwise() {
        // Winter tint is blue 128 with alpha 35 out of 255. Otherwise it is black with alpha 70.
        assertEquals(Color(0f, 0f, 128 / 255f, 35 / 255f), village(gmt = winterNoon).tintColor)
        assertEquals(Color(0f, 0f, 0f, 70 / 255f), village().tintColor)
    }

    @Test
    fun findSlotNearTakesTheNearestSlotOnTheFacedSide() {
        val part = village()
        val middle = Vector2(0f, 0f)
        // Cases traced on the slot table. Facing 1 from x 0 gives 23 at x 100. Facing 2 with 200
        // gives 5 at -250, past slot 0 at -100. Facing 1 with 300 gives 22, one of two slots at x
        // 400. From x 500 no slot lies to the right, so the result is -1.
        assertEquals(23, part.findSlotNear(middle, 1, 0f))
        assertEquals(5, part.findSlotNear(middle, 2, 200f))
        assertEquals(22, part.findSlotNear(middle, 1, 300f))
        assertEquals(-1, part.findSlotNear(Vector2(500f, 0f), 1, 0f))
    }

    @Test
    fun dogLiesStillBySlotFive() {
        val part = village()
        part.placeDogLying()
        val dog = actor(part, "dog")
        // Expects z 700 as in slot 5, but x -100 rather than that slot's -250, facing 2.
        assertEquals(listOf(-100f, 700f, 2f), listOf(dog.getWorldX(), dog.getWorldZ(), dog.getDirection().toFloat()))
        assertEquals("idle/lie_default", animation(part, "dog"))
        // Time scale 0 holds the lying pose still.
        assertEquals(0f, spine(part, "dog").getState().getCurrent(0)!!.getTimeScale(), 0f)
    }

    @Test
    fun detachKeepsTheLoadedObjectsUntilTheyAreDisposed() {
        val part = village()
        val door = spine(part, "door")
        val grandpa = part.grandpaActor
        // Starts a rain sound by hand so the test can see that detach stops it.
        SoundManager.play(SoundManager.Item("rain", null), 0)
        part.detach()
        // Detach empties the container and disposes grandpa. The door object loaded earlier must
        // stay undisposed until disposeSpineObjects runs.
        assertTrue(part.getContainer().children.isEmpty() && grandpa.isDisposed())
        assertFalse(door.isDisposed() || part.chickenFlock.isRunning() || SoundManager.isPlaying("rain"))
        // A sky listener left behind would fail to find the tree actors.
        part.getView().getSkyModel().onChange.dispatch(DeltaEvent(null))
        part.disposeSpineObjects()
        assertTrue(door.isDisposed())
    }

    @Test
    fun builtSnowmanIsRecordedAndLoadedNextTime() {
        val part = village()
        part.performAction("snowman")
        // Four ticks are expected to run every queued step, including the final one that records
        // the time and attaches snowman_spn as the last child.
        repeat(4) { part.getTicker().tick() }
        val info = part.getLandscape().getInfo()
        // The clock never moved, so the recorded GMT is still summerNoon.
        assertEquals(JsonPrimitive(summerNoon), info.getCustomJson()!!["snowman_build_timestamp"])
        assertEquals(listOf("snowman_spn"), names(part).takeLast(1))
        // A new village built from the same info sees a snowman 0 days old and loads it.
        assertEquals("snowman", village(info).snowmanObject?.path)
    }
}

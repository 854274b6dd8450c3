/*
 * Runs a village landscape scene. It loads the scene's spine props in parallel, creates scripted
 * animals and people on attach, reacts to landscape, sky and weather changes, and tears everything
 * down on detach. The task from createLoadTask must deliver the door, well, stump, tree and
 * tree-add objects before onAttach runs, because onAttach passes each of them through
 * checkNotNull. The snowman is loaded and attached only when one was built within the last seven
 * days. onAttach registers three change listeners that onDetach removes, and performAction turns
 * short action strings into script calls on the actors.
 */
package app.village

import actor.SpineActor
import cat.CatScript
import chicken.ChickenFlock
import core.DirectionUtil
import core.Flags
import core.Log
import cow.CowScript
import dog.DogScript
import door.DoorController
import grandma.GrandmaScript
import grandpa.GrandpaScript
import horse.HorseScript
import image.ImageFactory
import landscape.LifePart
import math.Color
import math.Vector2
import part.SpineActorPart
import queue.TaskQueue
import queue.TaskQueueFactory
import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.gl.actor.ActorHelper
import rs.lib.mp.gl.actor.GlActor
import rs.lib.mp.json.JsonUtil
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayShape
import rs.lib.mp.pixi.InteractionEvent
import rs.lib.mp.spine.SpineObject
import rs.lib.mp.task.ParallelTask
import rs.lib.mp.task.Task
import sound.SoundManager
import sprite.SpriteFactory
import sprite.SpriteParams
import tractor.TractorScript
import util.MathUtil
import util.NumberUtil
import yo.lib.mp.gl.landscape.actor.LandscapeActor
import yo.lib.mp.gl.landscape.context.LandscapeContextDelta
import yo.lib.mp.model.location.moment.MomentModelDelta
import kotlin.math.abs

class VillagePart(path : String) : LifePart(path) {
    /**
     * Assigned only inside the createGrandpa callback in onAttach. Because it is lateinit, reading
     * it before that callback has run throws.
     */
    lateinit var grandpaActor: SpineActor
    private lateinit var dogActor: SpineActor
    private lateinit var horseActor: SpineActor
    lateinit var ball: LandscapeActor
    /**
     * Created only when Flags.showExtraActors is set, so it can stay uninitialized for the whole
     * attach. The same holds for grandmaActor.
     */
    private lateinit var catActor: SpineActor
    private lateinit var cowActor: SpineActor
    lateinit var pigActor: SpineActor
    private lateinit var tractorActor: SpineActor
    private lateinit var grandmaActor: SpineActor
    /**
     * These prop objects are filled by the load task callbacks and stay null until then.
     * disposeSpineObjects disposes them, and onDetach takes them back off their actors.
     */
    private var doorObject: SpineObject? = null
    private var wellObject: SpineObject? = null
    private var stumpObject: SpineObject? = null
    private var treeObject: SpineObject? = null
    private var treeAddObject: SpineObject? = null
    /**
     * Stays null unless hasRecentSnowman was true when the load task was built. In that case
     * attachSnowman receives null.
     */
    var snowmanObject: SpineObject? = null
    lateinit var chickenFlock: ChickenFlock
    lateinit var doorController: DoorController
    /**
     * The queue is built from getTicker() on first access. That access can be refreshTaskQueue,
     * onPausedChanged or disposeSpineObjects, whichever runs first.
     */
    val taskQueue: TaskQueue by lazy {
        TaskQueueFactory.create(getTicker())
    }
    /**
     * The spawner receives this part. It loads the props, attaches them to the container and
     * creates the actors used in onAttach.
     */
    val actorSpawner = ActorSpawner(this)

    /**
     * Slot indices searched by [findSlotNear].
     */
    val nearSlotIds = listOf(24, 5, 0, 23, 1, 21, 22)

    val farSlotIds = listOf(39, 38, 37, 15, 11, 29, 30, 31, 32)
    /**
     * This counter drives the skin cycle. Post-increment means the first event uses index 0, which
     * selects "holiday", and the sixth event returns to it.
     */
    private var skinIndex = 0

    /**
     * Storm tree animation name.
     */
    private var currentStormAnim = ""

    // Cycles the grandpa skins on each event
    private val skinChangeListener = object : EventListener<InteractionEvent> {
        override fun onEvent(value: InteractionEvent) {
            // Taps that arrive while the part is detached are ignored, because grandpaActor may
            // not be set.
            if (isAttached == false) return
            val skeleton = (grandpaActor.getPart().getDisplayObject() as SpineObject).skeleton
            when((skinIndex++)%5){
                0 -> skeleton.setSkin("holiday")
                1 -> skeleton.setSkin("naked_flowers")
                2 -> skeleton.setSkin("naked_gray")
                3 -> skeleton.setSkin("naked_strip")
                4 -> skeleton.setSkin("normal")
            }
            // Resets bones and slots to the setup pose once the new skin is applied.
            skeleton.setToSetupPose()
        }
    }

    val villageLandscape: VillageLandscape
        get() = (getLandscape() as VillageLandscape)

    /**
     * Returns one fixed color when the season id is "winter" and another for every other season.
     */
    val tintColor: Color
        get() {
            val seasonId = getView().getModel().getDay().getSeasonId()
            return if(seasonId == "winter"){
                Color(0f, 0f, 0.5019608f, 0.13725491f)
            }
            else {
                Color(0f, 0f, 0f, 0.27450982f)
            }
        }

    /**
     * Builds a yellow circle of radius 20 with an empty text sprite offset 10 to the right. The
     * sprite shares the circle's vertical pivot. The actor is stored in ball and placed at world x
     * 0, y 0, z 250.
     */
    private fun createBall() {
        val shape = DisplayShape()
        shape.setColor(0xffff00)
        shape.setRadius(20f)
        val actor = LandscapeActor(getView(), shape)
        actor.name = "ball"
        ball = actor
        actor.setZOrderUpdateEnabled(true)
        val params = SpriteParams(ImageFactory.getDefault(), 15)
        val sprite = SpriteFactory.create(params)
        sprite.setText("")
        sprite.setX(10f)
        sprite.setPivotY(shape.getPivotY())

        actor.addChild(sprite)
        getContainer().addChild(actor)
        actor.setWorldZ(250f)
        actor.setWorldX(0f)
        actor.setWorldY(0f)
    }

    /**
     * Chickens refresh on any change that is flagged all or light. The model updates only when the
     * delta is all, or when it carries a moment delta flagged all or astro. For example, a
     * light-only delta with no moment refreshes the chickens and then returns.
     */
    private fun onLandscapeContextChange(e: DeltaEvent) {
        val delta = e.delta as LandscapeContextDelta
        if (delta.all || delta.light) {
            chickenFlock.update()
        }
        if (!delta.all) {
            val momentDelta: MomentModelDelta? = delta.moment
            if (momentDelta == null || !(momentDelta.all || momentDelta.astro)) {
                return
            }
        }
        getModel().update()
    }

    /**
     * The event is not read. onAttach calls this method with null so the current wind takes effect
     * at once.
     */
    private fun onSkyChange(e: DeltaEvent?) {
        val windDirection = Math.signum(getLandscape().getContext().getWindSpeed())
        val windSpeedAbs = Math.abs(getLandscape().getContext().getWindSpeed())

        // 0.6125 * v^2 is the wind pressure, 137.8125 is its value at 15 m/s
        val intensity = Math.min(Math.max(0.6125f * (windSpeedAbs * windSpeedAbs) / 137.8125f, 0f), 1f)
        // Track 1 of the tree holds the sway, and its alpha is minus the wind sign times
        // intensity. For example, 7.5 m/s gives 34.453 / 137.8125 = 0.25, so a positive wind sets
        // alpha to -0.25. Any speed at or above 15 m/s is clamped to 1. If the tree has no track,
        // the method stops here and skips the storm animation.
        val treeTrack = treeObject?.getState()?.getCurrent(1) ?: return
        treeTrack.setAlpha(-windDirection * intensity)

        // Both the tree-add actor and its animation state are required. Without either one,
        // direction and storm animation are left unchanged.
        val treeActor = getContainer().getChildByName("tree_add_spn") as? GlActor ?: return
        val animationState = treeAddObject?.getState() ?: return

        // A positive wind faces the actor to 1, and a zero or negative wind faces it to 2.
        treeActor.setDirection(if(windDirection > 0) 1 else 2)

        var trackEntry = animationState.getCurrent(0)

        val isWinter = getLandscape().getContext().location.day.getSeasonId() == "winter"

        // Intensity picks one of four levels, with "" below 0.2. For example, 0.25 in winter
        // selects "winter_storm_snow", and 0.7 in autumn selects "autumn_storm_leaf3".
        val animationName = if(isWinter)
            when {
                intensity < 0.2f -> ""
                intensity < 0.333f -> "winter_storm_snow"
                intensity < 0.666f -> "winter_storm_snow2"
                else -> "winter_storm_snow3"
            }
        else
            when {
                intensity < 0.2f -> ""
                intensity < 0.333f -> "autumn_storm_leaf"
                intensity < 0.666f -> "autumn_storm_leaf2"
                else -> "autumn_storm_leaf3"
            }

        // Empty stops the current entry looping so it ends on its own, and clears currentStormAnim so
        // the storm starts again after the calm. A name equal to currentStormAnim leaves the running
        // entry alone instead of restarting it.
        when (animationName) {
            "" -> {
                trackEntry?.setLoop(false)
                currentStormAnim = ""
            }
            currentStormAnim -> {}
            else -> {
                currentStormAnim = animationName
                trackEntry = animationState.setAnimation(0, animationName, true)
            }
        }

        // The time scale starts from a 0.35 base and grows with intensity between 0.2 and 1. It
        // also applies to the entry that was just set to stop looping.
        val speed = 1.2f * MathUtil.normalize(intensity, 0.2f, 1f) + 0.35f
        trackEntry?.setTimeScale(speed)
    }

    /**
     * Called when weather changes.
     */
    private fun onWeatherChange(e: Event) {
        // Rain is started only when it is not already playing, so each weather event does not
        // restart the loop. Any sky without rain stops it.
        if(getView().getModel().getWeather().sky.precipitation.isRain()){
            if(!SoundManager.isPlaying("rain")) {
                SoundManager.play(SoundManager.Item("rain",  null), 8000)
            }
        }
        else{
            SoundManager.stop("rain")
        }
    }

    /**
     * Does nothing if the named child is missing, is not a GlActor, or is already disposed. A null
     * obj means there is nothing to take off.
     */
    private fun removeSpineChild(child: DisplayObject?, obj: SpineObject?) {
        val actor = child as? GlActor ?: return
        if(actor.isDisposed()) return
        if(obj != null) actor.removeChild(obj)
    }

    /**
     * A missing timestamp defaults to 0, which makes the difference large and the result false.
     * The window is 604800000, which is seven days counted in milliseconds. A future timestamp
     * gives a negative difference and also counts as recent.
     */
    private fun hasRecentSnowman(): Boolean {
        val snowmanTimestamp = JsonUtil.getLong(getLandscape().getInfo().getCustomJson(), "snowman_build_timestamp", 0L)
        val now = getView().getModel().moment.getGmt()
        return now - snowmanTimestamp <= 1000L * 60 * 60 * 24 * 7
    }


    /**
     * Runs the base disposal first, then disposes each prop object that was loaded. The task queue
     * is disposed here too.
     */
    override fun disposeSpineObjects() {
        super.disposeSpineObjects()
        doorObject?.dispose()
        wellObject?.dispose()
        stumpObject?.dispose()
        treeObject?.dispose()
        treeAddObject?.dispose()
        snowmanObject?.dispose()
        taskQueue.dispose()
    }

    /**
     * Keeps the queue's running state in step with play, so queued steps advance only while
     * playing.
     */
    override fun refreshTaskQueue() {
        taskQueue.setRunning(isPlay())
    }

    override fun onPausedChanged(paused: Boolean) {
        taskQueue.setRunning(!paused)
    }

    /**
     * Returns false when detached, for a null or unknown action, or when the cat was never
     * created. Every other matched action returns true, even if the script cast fails and nothing
     * runs.
     */
    override fun performAction(action: String?): Boolean {
        if(isAttached == false){
            return false
        }
        if(action == null){
            return false
        }
        when (action){
            "a" -> {
                (grandpaActor.script as? GrandpaScript)?.startScenarioA()
            }
            "b" -> {
                // Stops the grandpa's current activity before starting scenario B. Action "a"
                // starts its scenario without stopping anything.
                val script = grandpaActor.script as? GrandpaScript
                script?.stopCurrent()
                script?.startScenarioB()
            }
            "axe" -> {
                (grandpaActor.script as? GrandpaScript)?.chopWood(1)
            }
            "cat" -> {
                // Without Flags.showExtraActors there is no cat to act.
                if (!::catActor.isInitialized) return false
                (catActor.script as? CatScript)?.startAction()
            }
            "cow" -> {
                (cowActor.script as? CowScript)?.startAction()
            }
            "cup" -> {
                (grandpaActor.script as? GrandpaScript)?.drinkTea(3u)
            }
            "dog" -> {
                (dogActor.script as? DogScript)?.startAction()
            }
            "ski" -> {
                (grandpaActor.script as? GrandpaScript)?.ski(1)
            }
            "book" ->{
                (grandpaActor.script as? GrandpaScript)?.sit(3, 1)
            }
            "cart" -> {
                // Winter chooses scenario 4 or 5 at random, and other seasons choose 2 or 3.
                val scenarios = if (getView().getModel().getDay().getSeasonId() == "winter") listOf(4, 5) else listOf(2, 3)
                (horseActor.script as? HorseScript)?.startScenario(scenarios.random(), true)
            }
            "duck" ->{
                (grandpaActor.script as? GrandpaScript)?.goToPond(true)
            }
            "tree" -> {
                (grandpaActor.script as? GrandpaScript)?.visitTree(1)
            }
            "yoga" -> {
                (grandpaActor.script as? GrandpaScript)?.doYoga(1)
            }
            "fish" -> {
                (grandpaActor.script as? GrandpaScript)?.fish()
            }
            "swim" -> {
                (grandpaActor.script as? GrandpaScript)?.goToPond(false)
            }
            "dog_play" -> {
                (grandpaActor.script as? GrandpaScript)?.playWithDog(dogActor, 1, {})
            }
            "thinking" ->{
                (grandpaActor.script as? GrandpaScript)?.think(1)
            }
            "bench" -> {
                (grandpaActor.script as? GrandpaScript)?.sit(0, 1)
            }
            "workout" -> {
                (grandpaActor.script as? GrandpaScript)?.workout(1)
            }
            "horse" -> {
                (horseActor.script as? HorseScript)?.startScenario(mutableListOf(0, 1, 6).random(), true)
            }
            "spade" -> {
                (grandpaActor.script as? GrandpaScript)?.dig(1)
            }
            "mushroom" -> {
                (grandpaActor.script as? GrandpaScript)?.pickMushrooms(1)
            }
            "house" -> {
                (grandpaActor.script as? GrandpaScript)?.goHome()
            }
            "scythe" -> {
                (grandpaActor.script as? GrandpaScript)?.mow()
            }
            "snowman" -> {
                (grandpaActor.script as? GrandpaScript)?.buildSnowman(3u, {})
            }
            "sunbathe" -> {
                (grandpaActor.script as? GrandpaScript)?.sunbathe(1)
            }
            "skating" -> {
                (grandpaActor.script as? GrandpaScript)?.skate(1)
            }
            "sleigh" -> {
                (grandpaActor.script as? GrandpaScript)?.rideSleigh(1)
            }
            "bucket" -> {
                (grandpaActor.script as? GrandpaScript)?.carryBucket()
            }
            "tamburin" -> {
                (grandpaActor.script as? GrandpaScript)?.playTambourine(1)
            }
            "guitar" -> {
                (grandpaActor.script as? GrandpaScript)?.sit(1, 1)
            }
            "tractor" -> {
                (tractorActor.script as? TractorScript)?.startAction()
            }
            "artist" -> {
                (grandpaActor.script as? GrandpaScript)?.paint()
            }
            "balalayka" -> {
                (grandpaActor.script as? GrandpaScript)?.sit(2, 1)
            }
            else -> return false
        }
        return true
    }

    /**
     * Finds the closest near slot on the given side that is not closer than [minDistance].
     *
     * @param side faced to
     * @param minDistance minimal horizontal distance
     * @return slot index or -1
     */
    fun findSlotNear(pos: Vector2, side: Int, minDistance: Float): Int{
        // The distance is the slot's first coordinate minus pos's first coordinate, and only slots
        // on the side's sign are kept. For example, with pos at 100, side positive and minDistance
        // 50, a slot at 130 is skipped. A slot at 300 is chosen, then a slot at 180 replaces it
        // with distance 80.
        val landscape = getLandscape() as VillageLandscape
        var bestI = -1
        var chosenDistance = Float.MAX_VALUE
        for(i in nearSlotIds){
            val distance = landscape.getSlots().getSlot(i).getPosition().getData()[0] - pos.getData()[0]
            if(DirectionUtil.toSign(side) != NumberUtil.sign(distance))
                continue
            if(abs(distance) < minDistance)
                continue
            // The check uses strict greater-than, so on equal distances the later slot in
            // nearSlotIds wins.
            if(abs(distance) > chosenDistance)
                continue
            bestI = i
            chosenDistance = abs(distance)
        }
        return bestI
    }

    /**
     * The task is started before it is returned, so callers receive a task that is already
     * running. checkNotNull throws if any required prop callback delivers null, but the snowman
     * may stay null.
     */
    override fun createLoadTask(): Task {
        val task = ParallelTask()
        task.add(actorSpawner.loadDoor { doorObject = checkNotNull(it) })
        task.add(actorSpawner.loadWell { wellObject = checkNotNull(it) })
        task.add(actorSpawner.loadStump { stumpObject = checkNotNull(it) })
        task.add(actorSpawner.loadTree { treeObject = checkNotNull(it) })
        task.add(actorSpawner.loadTreeAdd { treeAddObject = checkNotNull(it) })
        if(hasRecentSnowman()){
            task.add(actorSpawner.loadSnowman { snowmanObject = it })
        }
        task.start()
        return task
    }

    /**
     * Waits until the dog is ready, then places it at world x -100. Its z comes from the second
     * coordinate of slot 5. The lying animation is frozen on its first frame by setting time scale
     * 0 and track time 0.
     */
    fun placeDogLying() {
        dogActor.whenReady {
            val dogSpot = villageLandscape.getSlots().getSlot(5).getPosition()
            dogActor.setWorldX(-100f)
            dogActor.setWorldZ(dogSpot.getData()[1])
            dogActor.setDirection(2)
            val part = dogActor.getPart()
            val spineObject = checkNotNull((part as? SpineActorPart)?.getSpineObject())
            val entry = spineObject.setAnimation(0, "idle/lie_default", false)
            entry.setTimeScale(0f)
            entry.setTrackTime(0f)
        }
    }

    /**
     * Listeners and the chicken and door helpers are set up before the actors are spawned. Prop
     * attachment then needs the load task's objects, and the closing onSkyChange(null) applies the
     * current wind.
     */
    override fun onAttach() {
        super.onAttach()
        Log.i("LifePart.doAfterAttach()")
        ActorHelper.register(getContainer())
        val landscape = getLandscape() as VillageLandscape
        if (landscape.isBallVisible()) {
            createBall()
        }
        // Cleared so that after a re-attach the storm animation is set again, even if its name
        // matches the previous one.
        currentStormAnim = ""
        getLandscape().getContext().onChange.add(this::onLandscapeContextChange)
        getLandscape().getView().getSkyModel().onChange.add(this::onSkyChange)
        getLandscape().getView().getModel().getWeather().onChange.add(this::onWeatherChange)

        chickenFlock = ChickenFlock(getView())
        doorController = DoorController(getView())

        // grandpaActor is set by this callback, while every other actor is assigned straight from
        // its spawner call.
        actorSpawner.createGrandpa(skinChangeListener) { grandpaActor = it }
        dogActor = actorSpawner.createDog()
        dogActor.runScript(DogScript(dogActor))
        horseActor = actorSpawner.createHorse()
        horseActor.runScript(HorseScript(horseActor))
        cowActor = actorSpawner.createCow()
        cowActor.runScript(CowScript(cowActor))
        pigActor = actorSpawner.createPig()
        if (Flags.showExtraActors) {
            catActor = actorSpawner.createCat()
            catActor.runScript(CatScript(catActor))
        }
        tractorActor = actorSpawner.createTractor()
        tractorActor.runScript(TractorScript(tractorActor))
        if (Flags.showExtraActors) {
            grandmaActor = actorSpawner.createGrandma()
            grandmaActor.runScript(GrandmaScript(grandmaActor))
        }
        chickenFlock.start()
        actorSpawner.attachDoor(checkNotNull(doorObject))
        actorSpawner.attachWell(checkNotNull(wellObject))
        actorSpawner.attachStump(checkNotNull(stumpObject))
        actorSpawner.attachTree(checkNotNull(treeObject))
        actorSpawner.attachTreeAdd(checkNotNull(treeAddObject))
        actorSpawner.attachSnowman(snowmanObject)
        onSkyChange(null)
    }

    /**
     * Each spine prop is removed from its actor before disposeChildren runs, which leaves the
     * props for disposeSpineObjects. The snowman lookup uses the OrNull variant because that child
     * may not exist.
     */
    override fun onDetach() {
        Log.i("LifePart.doDetach()")
        removeSpineChild(getContainer().getChildByName("door"), doorObject)
        removeSpineChild(getContainer().getChildByName("well_spn"), wellObject)
        removeSpineChild(getContainer().getChildByName("stump_spn"), stumpObject)
        removeSpineChild(getContainer().getChildByName("tree_spn"), treeObject)
        removeSpineChild(getContainer().getChildByName("tree_add_spn"), treeAddObject)
        removeSpineChild(getContainer().getChildByNameOrNull("snowman_spn"), snowmanObject)

        chickenFlock.stop()
        getContainer().disposeChildren()
        getLandscape().getContext().onChange.remove(this::onLandscapeContextChange)
        getLandscape().getView().getSkyModel().onChange.remove(this::onSkyChange)
        getLandscape().getView().getModel().getWeather().onChange.remove(this::onWeatherChange)
        // Stops all sounds, including the rain loop, and then disposes the sound manager.
        SoundManager.stopAll()
        SoundManager.dispose()
    }
}

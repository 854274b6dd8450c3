/*
 * Sets up the village landscape with its one VillagePart and a fixed table of near slots that
 * callers look up by id. Whether the ball is visible comes straight from the global flag.
 */
package app.village

import core.Flags
import landscape.Landscape
import landscape.LandscapeInfo
import math.Vector2

class VillageLandscape(info: LandscapeInfo) : Landscape(info) {
    // The near slots: x left and right of the middle, then the world Z.
    private val slots = Slots(mapOf(
        24 to Vector2(-500f, 600f),
        5 to Vector2(-250f, 700f),
        0 to Vector2(-100f, 650f),
        23 to Vector2(100f, 650f),
        1 to Vector2(250f, 700f),
        21 to Vector2(400f, 600f),
        22 to Vector2(400f, 800f)
    ))

    init {
        add(VillagePart("village"))
    }

    fun getSlots() = slots

    fun isBallVisible() = Flags.showBall
}

class Slots(private val positions: Map<Int, Vector2>) {
    /**
     * getValue throws NoSuchElementException for an id missing from the table, such as 2.
     */
    fun getSlot(id: Int) = Slot(positions.getValue(id))
}

class Slot(private val position: Vector2) {
    fun getPosition() = position
}

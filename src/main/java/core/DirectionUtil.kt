package core

object DirectionUtil {
    /**
     * Direction 1 faces right (1), 2 faces left (-1).
     */
    fun toSign(direction: Int) = if (direction == 1) 1 else -1
}

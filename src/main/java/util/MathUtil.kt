/*
 * Maps the value linearly onto min..max without clamping: 15 in 10..20 gives 0.5.
 */
package util

object MathUtil {
    fun normalize(value: Float, min: Float, max: Float) = (value - min) / (max - min)
}

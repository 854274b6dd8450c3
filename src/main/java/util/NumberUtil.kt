/*
 * Gives the sign as -1, 0 or 1. NaN gives 0, because NaN.toInt() is 0.
 */
package util

object NumberUtil {
    fun sign(value: Float) = Math.signum(value).toInt()
}

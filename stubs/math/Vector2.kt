// Stand-in for the engine's math types.
package math

class Vector2(x: Float, y: Float) {
    private val data = floatArrayOf(x, y)

    fun getData() = data
}

data class Color(val r: Float, val g: Float, val b: Float, val a: Float)

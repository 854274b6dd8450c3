// Stand-in for the renderer's images: holds no pixels.
package image

class Image

object ImageFactory {
    fun getDefault() = Image()
}

// Stand-in for the renderer's text sprites: keeps the text, draws nothing.
package sprite

import image.Image
import rs.lib.mp.pixi.DisplayObject

class SpriteParams(val image: Image, val size: Int)

// Draws nothing, so its text is not kept.
class TextSprite : DisplayObject() {
    fun setText(value: String) {
    }
}

object SpriteFactory {
    fun create(params: SpriteParams) = TextSprite()
}

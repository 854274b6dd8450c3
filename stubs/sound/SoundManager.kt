// Stand-in for the sound device: keeps what is playing, makes no sound.
package sound

object SoundManager {
    class Item(val name: String, val params: Any?)

    val playing = mutableMapOf<String, Item>()

    fun isPlaying(name: String) = name in playing

    fun play(item: Item, volume: Int) {
        playing[item.name] = item
    }

    fun stop(name: String) {
        playing.remove(name)
    }

    fun stopAll() {
        playing.clear()
    }

    fun dispose() {
        stopAll()
    }
}

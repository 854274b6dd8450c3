// Stand-in for the spine renderer: keeps the skin and the animation tracks, draws nothing.
package rs.lib.mp.spine

import rs.lib.mp.pixi.DisplayObject

class SpineObject(val path: String) : DisplayObject() {
    val skeleton = Skeleton()
    private val state = AnimationState()

    fun getState() = state

    fun setAnimation(track: Int, name: String, loop: Boolean) = state.setAnimation(track, name, loop)
}

class Skeleton {
    private var skin = "normal"

    fun getSkin() = skin

    fun setSkin(name: String) {
        skin = name
    }

    /**
     * Empty here, whereas Spine resets bones and slots to the setup pose.
     */
    fun setToSetupPose() {
    }
}

class AnimationState {
    private val tracks = mutableMapOf<Int, TrackEntry>()

    fun getCurrent(track: Int) = tracks[track]

    /**
     * Takes any name, unlike Spine, which throws for an animation the skeleton lacks.
     */
    fun setAnimation(track: Int, name: String, loop: Boolean): TrackEntry {
        val entry = TrackEntry(name, loop)
        tracks[track] = entry
        return entry
    }
}

class TrackEntry(private val animationName: String, private var loop: Boolean) {
    private var alpha = 1f
    private var timeScale = 1f
    private var trackTime = 0f

    fun getAnimationName() = animationName

    fun getLoop() = loop

    fun setLoop(value: Boolean) {
        loop = value
    }

    fun getAlpha() = alpha

    fun setAlpha(value: Float) {
        alpha = value
    }

    fun getTimeScale() = timeScale

    fun setTimeScale(value: Float) {
        timeScale = value
    }

    fun setTrackTime(value: Float) {
        trackTime = value
    }
}

// Stand-in for the engine's task queue: while running, it runs one queued step on each tick.
package queue

import landscape.Ticker

class TaskQueue(private val ticker: Ticker) {
    private val steps = ArrayDeque<() -> Unit>()
    private var running = false
    private val onTick: (Unit) -> Unit = { if (running) steps.removeFirstOrNull()?.invoke() }

    init {
        ticker.onTick.add(onTick)
    }

    fun add(step: () -> Unit) {
        steps.addLast(step)
    }

    fun clear() {
        steps.clear()
    }

    fun setRunning(value: Boolean) {
        running = value
    }

    fun dispose() {
        clear()
        ticker.onTick.remove(onTick)
    }
}

object TaskQueueFactory {
    fun create(ticker: Ticker) = TaskQueue(ticker)
}

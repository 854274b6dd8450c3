// Stand-in for the engine's events: a signal keeps its listeners and calls them on dispatch.
package rs.lib.mp.event

open class Event

class DeltaEvent(val delta: Any?) : Event()

interface EventListener<T> {
    fun onEvent(value: T)
}

class Signal<T> {
    private val listeners = mutableListOf<(T) -> Unit>()

    fun add(listener: (T) -> Unit) {
        listeners.add(listener)
    }

    // By equality, so a bound reference such as this::f removes the one added before.
    fun remove(listener: (T) -> Unit) {
        listeners.remove(listener)
    }

    fun dispatch(value: T) {
        listeners.toList().forEach { it(value) }
    }
}

// Stand-in for the engine's tasks: start() runs the work at once.
package rs.lib.mp.task

open class Task(private val work: () -> Unit = {}) {
    open fun start() {
        work()
    }
}

class ParallelTask : Task() {
    private val tasks = mutableListOf<Task>()

    fun add(task: Task) {
        tasks.add(task)
    }

    override fun start() {
        tasks.forEach { it.start() }
    }
}

// Stand-in for the app model: always loaded here, so its access runs the work it is given at once.
package yo.lib.mp.model

class AsyncAccess {
    fun run(work: () -> Unit) {
        work()
    }
}

object YoModel {
    fun buildAsyncAccess() = AsyncAccess()
}

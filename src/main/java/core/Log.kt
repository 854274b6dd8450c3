/*
 * Info logging that only prints the message to standard output.
 */
package core

object Log {
    fun i(message: String) {
        println(message)
    }
}

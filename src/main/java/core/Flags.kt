/*
 * Global mutable switches; the village tests reset them after each case.
 */
package core

object Flags {
    var showExtraActors = true
    var showBall = false
}

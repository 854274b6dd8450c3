/*
 * Keeps a landscape view and has no behaviour of its own.
 */
package door

import landscape.LandscapeView

class DoorController(private val view: LandscapeView)

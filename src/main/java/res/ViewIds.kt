/*
 * Exposes the toolbar's resource id from the app's generated R class.
 */
package res

import yo.app.R

object ViewIds {
    val toolbar = R.id.toolbar
}

// Stand-in for the app's moment change: all of it, or its astronomy.
package yo.lib.mp.model.location.moment

class MomentModelDelta(val all: Boolean, val astro: Boolean)

/*
 * Robolectric tests for the location rationale screen, reached the way the system reaches it. A
 * permission-usage intent, which may name a permission group, must resolve to this activity. For
 * the location group both texts are visible and non-empty. The toolbar also shows a real title and
 * has an up button that finishes the activity. Another group hides both texts, and with no group
 * both are empty.
 */
package yo.activity.permission

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import yo.app.R

@RunWith(RobolectricTestRunner::class)
class LocationPermissionRationaleActivityTest {
    // Opens the screen that the system's permission-usage intent resolves to.
    private fun open(group: String?): LocationPermissionRationaleActivity {
        // If no intent filter matches this action and category, resolveActivity returns null and
        // the !! fails the test.
        val intent = Intent(Intent.ACTION_VIEW_PERMISSION_USAGE).addCategory("android.intent.category.PERMISSION_USAGE")
        group?.let { intent.putExtra(Intent.EXTRA_PERMISSION_GROUP_NAME, it) }
        val resolved = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!
        assertEquals(LocationPermissionRationaleActivity::class.java.name, resolved.activityInfo.name)
        // setup takes the activity through create, start, resume and visible, so the views are
        // laid out before the checks.
        return Robolectric.buildActivity(LocationPermissionRationaleActivity::class.java, intent).setup().get()
    }

    private fun texts(activity: LocationPermissionRationaleActivity) = listOf(R.id.text1, R.id.text2).map { activity.findViewById<TextView>(it) }

    @Test
    fun locationGroupShowsBothTextsAndTheUpArrowGoesBack() {
        val activity = open(Manifest.permission_group.LOCATION)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), texts(activity).map { it.visibility })
        assertTrue(texts(activity).all { it.text.isNotEmpty() })
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The title must not be the class name, and the toolbar must show the same title.
        assertNotEquals(LocationPermissionRationaleActivity::class.java.name, activity.title.toString())
        assertEquals(activity.title, toolbar.title)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        // The up arrow, the toolbar's ImageButton child, must finish the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun otherGroupHidesBothTextsAndNoGroupShowsNone() {
        assertEquals(listOf(View.GONE, View.GONE), texts(open(Manifest.permission_group.CAMERA)).map { it.visibility })
        // Without a group the texts are checked for being empty rather than for their visibility.
        assertEquals(listOf("", ""), texts(open(null)).map { it.text.toString() })
    }
}

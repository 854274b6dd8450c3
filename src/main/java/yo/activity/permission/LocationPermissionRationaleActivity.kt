/*
 * Explains to the user why the app asks for location access, based on a permission group name
 * passed in the starting intent. doCreate builds the screen, wires the toolbar's back arrow to
 * goBack and sets the title, then hands the group name to showRationale. showRationale fills the
 * two text views and hides whichever ends up empty.
 */
package yo.activity.permission

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import base.BaseActivity
import i18n.Translations
import res.ViewIds
import ui.ViewUtils
import yo.app.R
import yo.lib.mp.model.YoModel

class LocationPermissionRationaleActivity : BaseActivity(YoModel.buildAsyncAccess()) {

    private fun onNavigationClick(activity: LocationPermissionRationaleActivity, view: View) {
        activity.goBack()
    }

    /**
     * Looked up again on every access rather than cached, so it only works after setContentView
     * has run in doCreate.
     */
    private val primaryText: TextView
        private get() = findViewById<TextView>(R.id.text1)
    private val secondaryText: TextView
        private get() = findViewById<TextView>(R.id.text2)

    private fun showRationale(permission: String) {
        var primaryText: CharSequence? = null
        var secondaryText: CharSequence? = null
        // Only the location group gets text; any other group leaves both strings null, so both
        // views are hidden.
        if (permission == Manifest.permission_group.LOCATION) {
            primaryText = Translations.translate("Get accurate weather forecast right for your location.")
            secondaryText =
                Translations.translate("YoWindow accesses device location in the background to display the weather at your current location inside the widgets and the live wallpaper.")
        }
        this.primaryText.text = primaryText
        this.secondaryText.text = secondaryText
        ViewUtils.setVisible(this.primaryText, !primaryText.isNullOrEmpty())
        ViewUtils.setVisible(this.secondaryText, !secondaryText.isNullOrEmpty())
    }

    override fun doCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.location_permission_rationale_activity)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { view -> onNavigationClick(this, view) }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = Translations.translate("YoWindow")
        // With no group name extra, this returns early and showRationale never runs, so the text
        // views keep their layout defaults.
        val intentPermissionGroupName =
            intent.getStringExtra(Intent.EXTRA_PERMISSION_GROUP_NAME) ?: return
        showRationale(intentPermissionGroupName)
    }
}

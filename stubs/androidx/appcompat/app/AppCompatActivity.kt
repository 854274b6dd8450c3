// Stand-in for androidx.appcompat's activity: hands the support action bar on to the platform's.
package androidx.appcompat.app

import android.app.ActionBar
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar

open class AppCompatActivity : Activity() {
    val supportActionBar: ActionBar?
        get() = actionBar

    fun setSupportActionBar(toolbar: Toolbar?) {
        setActionBar(toolbar)
    }

    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T
}

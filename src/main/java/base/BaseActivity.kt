/*
 * Base activity that runs the subclass's doCreate through the given AsyncAccess after the
 * platform's onCreate; goBack just finishes the activity.
 */
package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import yo.lib.mp.model.AsyncAccess

abstract class BaseActivity(private val access: AsyncAccess) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        access.run { doCreate(savedInstanceState) }
    }

    protected abstract fun doCreate(savedInstanceState: Bundle?)

    fun goBack() {
        finish()
    }
}

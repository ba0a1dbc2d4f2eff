/*
 * Activity base that nests each subclass layout inside a shared toolbar layout, installs that
 * toolbar as the action bar and makes the home button finish the activity. Subclasses pick the
 * transparent-status layout or drop the up arrow by overriding the two open flags.
 */
package app.base

import android.annotation.SuppressLint
import android.os.Build
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import app.R

open class ToolbarActivity : BaseActivity() {

    private fun applyWindowFlags() {
        if (usesTransparentStatus()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Assigning replaces every other system UI visibility flag with only the light
                // status bar flag, so status icons draw dark.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    open fun showsHomeAsUp(): Boolean = true

    open fun usesTransparentStatus(): Boolean {
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> super.onOptionsItemSelected(item)
        }
        // Every item is reported as handled, whatever the superclass returned.
        return true
    }

    @SuppressLint("InflateParams")
    override fun setContentView(layoutResId: Int) {
        super.setContentView(
            if (usesTransparentStatus())
                R.layout.activity_toolbar_transparent
            else
                R.layout.activity_toolbar
        )

        applyWindowFlags()

        // The subclass layout goes into the container frame, which exists only after the outer
        // layout above is set.
        LayoutInflater.from(this).inflate(layoutResId, findViewById<FrameLayout>(R.id.container))

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        if (showsHomeAsUp()) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
        }
    }

}

/*
 * Base activity that applies the saved language to each activity's context and tracks the most
 * recently created or resumed instance through a weak reference in a shared companion field.
 * Subclasses override onResumedAgain to react to every resume after the first.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import app.locale.LanguageManager
import java.lang.ref.WeakReference

open class BaseActivity : AppCompatActivity() {

    private var isFirstLaunch = true

    fun isFirstLaunch(): Boolean = isFirstLaunch

    open fun onResumedAgain() {
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        currentInstance = WeakReference(this)
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference only if it still points here, so a newer activity's registration
        // survives.
        if (currentInstance?.get() == this) {
            currentInstance = null
        }
    }

    override fun onResume() {
        currentInstance = WeakReference(this)
        super.onResume()
        // The first resume after creation is skipped; only later ones trigger the hook.
        if (!isFirstLaunch) {
            onResumedAgain()
        }
        isFirstLaunch = false
    }

    companion object {

        private var currentInstance: WeakReference<BaseActivity>? = null

        fun getCurrent(): BaseActivity? {
            return currentInstance?.get()
        }
    }
}

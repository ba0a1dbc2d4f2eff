/*
 * Checks on a background thread which apps in a fixed plugin list are installed, then posts the
 * updated list. activity must be assigned before loadPlugins, since the check uses its package
 * manager.
 */
package com.ralbenex.netprotect.page.plugin

import android.app.Activity
import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.plugin.model.PluginItem
import com.ralbenex.universe.thread.ThreadDispatcher

class PluginViewModel : ViewModel() {
    private val plugins: List<PluginItem> = listOf(
        PluginItem("Yandex Browser", "com.yandex.browser", "Yandex", R.drawable.ic_yandex, 4.5f)
    )

    val pluginsData = MutableLiveData<List<PluginItem>>()

    lateinit var activity: Activity

    fun loadPlugins() {

        ThreadDispatcher.runOnBackground {

            for (plugin in plugins) {
                // Flags are written onto the shared PluginItem objects in place, and the same list
                // is posted on each call.
                plugin.installed = isInstalled(plugin.packageName)
            }

            pluginsData.postValue(plugins)

        }
    }

    private fun isInstalled(packageName: String): Boolean {
        return try {
            // Throws NameNotFoundException when the package is not installed.
            activity.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        } catch (e: Exception) {// any other failure counts as not installed
            false
        }
    }
}

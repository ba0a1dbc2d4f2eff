package com.ralbenex.uibase.widget.customtabs

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsService

/** The package of a browser that shows custom tabs, the default browser first; null when none. */
object CustomTabPackageResolver {
    fun resolve(context: Context): String? {
        val packageManager = context.packageManager
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        val default = packageManager.resolveActivity(view, 0)?.activityInfo?.packageName
        val supporting = packageManager.queryIntentActivities(view, 0).map { it.activityInfo.packageName }.filter {
            packageManager.resolveService(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(it), 0) != null
        }
        // If the default lacks custom tab support, the first supporting app in query order wins;
        // with none, the result is null.
        return if (default != null && default in supporting) default else supporting.firstOrNull()
    }
}

/*
 * Robolectric tests of app start-up. The first test checks what exists once Robolectric has
 * created the Application: an open database, both workers enqueued, VPN status broadcasts reaching
 * VpnStatusManager listeners, no premium and the default language. The second saves a language and
 * only then calls LaunchManager.start, so that start reads the saved value.
 */
package com.ralbenex.netprotect.manager

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkManager
import app.locale.LanguageManager
import com.ralbenex.netprotect.Application
import com.ralbenex.netprotect.background
import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.netprotect.utils.languages
import com.ralbenex.netprotect.waitFor
import com.ralbenex.universe.utils.putString
import lib.common.app.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LaunchManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startLeavesTheAppReady() {
        // Every check below depends on the app's own Application class being the one Robolectric
        // created.
        assertTrue(app is Application)
        // The database opens on the io scope.
        waitFor { runCatching { background { AppDataBase.getDatabase().getFilterLogDao().totalCount() } }.isSuccess }

        val workManager = WorkManager.getInstance(app)
        // Every start enqueues both workers again (WorkManager outlives a test here).
        assertTrue(workManager.getWorkInfosByTag(VPNRestartTask::class.java.name).get().isNotEmpty())
        assertTrue(workManager.getWorkInfosByTag(VPNWatchTask::class.java.name).get().isNotEmpty())

        // The listener writes into statusSeen, which starts at -1, so only a delivered status can
        // satisfy the wait below.
        val listener = object : VpnStatusManager.StatusListener {
            override fun onStatus(status: Int) {
                statusSeen = status
            }
        }
        VpnStatusManager.addListener(listener)
        // Status 6 goes out as a local broadcast instead of straight to VpnStatusManager, so the
        // wait shows that a receiver forwards it to listeners.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("org.jak_linux.dns66.VPN_UPDATE_STATUS").putExtra("VPN_STATUS", 6))
        waitFor { statusSeen == 6 }

        assertFalse(isPremium())
        assertEquals(Locale.getDefault(), LanguageManager.getLanguage())
    }

    @Test
    fun savedLanguageIsAppliedAtStart() {
        // The value is written before start runs. Start then has to apply German both to the app's
        // resources and to the JVM default locale.
        putString("language_manager_default_language", "de,")
        LaunchManager.start(app as Application)
        assertEquals(Locale("de"), AppContext.get().resources.configuration.locales[0])
        assertEquals(Locale("de"), Locale.getDefault())
        assertTrue(LanguageManager.isCurrentLanguage(languages.getValue("Deutsch").first, ""))
    }

    private var statusSeen = -1
}

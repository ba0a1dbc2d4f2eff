package com.ralbenex.netblocker

import android.app.NotificationManager
import android.content.Context
import android.view.View
import com.ralbenex.netblocker.rule.RuleMatcher
import com.ralbenex.netblocker.rule.replaceRulePattern
import com.ralbenex.netblocker.rule.toggleRuleOption
import com.ralbenex.netblocker.vpn.StandInTun
import com.ralbenex.netprotect.ConnectionOwner
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.background
import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.installApp
import com.ralbenex.netprotect.page.home.MainActivity
import com.ralbenex.netprotect.settle
import com.ralbenex.netprotect.startStandIns
import com.ralbenex.netprotect.utils.isVpnOpenedByUser
import com.ralbenex.netprotect.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class ProtectionTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Sends one DNS query for host into the VPN and returns the answer's result code, in DNS terms
     * 0 for NOERROR and 3 for NXDOMAIN; the !! makes the test fail when no answer comes within
     * 5000 ms.
     */
    private fun ask(host: String): Int {
        StandInTun.send(StandInTun.dnsQuery(host, "127.0.0.1"))
        return StandInTun.answerCode(StandInTun.receive(5000)!!)
    }

    @Test
    fun switchTurnsBlockingOnAndOff() {
        val (server, dns) = startStandIns()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val button = activity.findViewById<View>(R.id.actionBtn)

        // Without the user's consent nothing starts.
        button.performClick()
        settle()
        assertFalse(NetBlocker.isRunning())
        // A null prepare result means VpnService.prepare reports consent as already given, so the
        // next tap can start the VPN.
        ShadowVpnService.setPrepareResult(null)
        button.performClick()
        settle()
        // The start runs off the click, so the test polls rather than asserting right after
        // settle.
        waitFor { NetBlocker.isRunning() }
        assertTrue(isVpnOpenedByUser())
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(notifications).getNotification(100)
        assertNotNull(shown)
        // On Android 8+ the notification would be dropped without its channel, so the channel
        // named by it must exist.
        assertNotNull(notifications.getNotificationChannel(shown.channelId))

        // A host of the built-in list gets no address and lands in the filter log; others resolve.
        assertEquals(3, ask("ads.doubleclick.net"))
        assertEquals(0, ask("example.org"))
        // The block is written to the database asynchronously; the count is polled until the one
        // blocked query lands.
        waitFor { background { AppDataBase.getDatabase().getFilterLogDao().totalCount() } == 1 }
        // Long.MAX_VALUE as the time bound with a page size of 1 returns the newest log row.
        assertEquals("ads.doubleclick.net", background { AppDataBase.getDatabase().getFilterLogDao().loadLogs(Long.MAX_VALUE, 1) }[0].url)

        // A third tap turns blocking off again: the VPN flag clears and notification 100 is
        // removed.
        button.performClick()
        settle()
        assertFalse(NetBlocker.isRunning())
        assertFalse(isVpnOpenedByUser())
        assertEquals(null, shadowOf(notifications).getNotification(100))
        server.stop()
        dns.stop()
    }

    @Test
    @Config(shadows = [ConnectionOwner::class])
    fun blocksAreLoggedForTheAppThatAsked() {
        val (server, dns) = startStandIns()
        installApp("com.app.a", "Alpha", 10100)
        // The shadowed connectivity manager names uid 10100 as the owner of every connection, so
        // the blocked query is charged to com.app.a.
        ConnectionOwner.uid = 10100
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        ShadowVpnService.setPrepareResult(null)
        val button = activity.findViewById<View>(R.id.actionBtn)
        button.performClick()
        settle()
        waitFor { NetBlocker.isRunning() }

        assertEquals(3, ask("ads.doubleclick.net"))
        // Counts com.app.a's blocks since time 0, so only the one query above can make it 1.
        waitFor { background { AppDataBase.getDatabase().getFilterLogDao().blockCount("com.app.a", 0L) } == 1L }
        button.performClick()
        settle()
        server.stop()
        dns.stop()
    }

    @Test
    fun rulesFollowAdblockSyntax() {
        // Clears any rules already loaded so only the list below is in force.
        RuleMatcher.reset()
        RuleMatcher.loadRules(
            """
            ! comment
            ||ads.example.com^
            0.0.0.0 hosts.example.net
            @@||ok.ads.example.com^
            ||strong.example.com^${'$'}important
            @@||strong.example.com^
            ||app.example.com^${'$'}app=com.app.a|com.app.b
            example.com##.banner
            ||example.com/path
            """.trimIndent().byteInputStream()
        )
        assertTrue(RuleMatcher.isBlocked("ads.example.com", null))
        // A || rule also covers subdomains, but not the parent example.com, as the next line
        // shows.
        assertTrue(RuleMatcher.isBlocked("x.ads.example.com", null))
        // The element-hiding rule and the path rule do not block the host example.com.
        assertFalse(RuleMatcher.isBlocked("example.com", null))
        assertTrue(RuleMatcher.isBlocked("hosts.example.net", null))
        // The @@ exception unblocks the subdomain even though the ||ads.example.com^ rule matches
        // it.
        assertFalse(RuleMatcher.isBlocked("ok.ads.example.com", null))
        // $important wins over the @@ exception for the same host.
        assertTrue(RuleMatcher.isBlocked("strong.example.com", null))
        // The app option restricts the rule to the listed packages; another package or a null one
        // goes unblocked.
        assertTrue(RuleMatcher.isBlocked("app.example.com", "com.app.b"))
        assertFalse(RuleMatcher.isBlocked("app.example.com", "com.app.c"))
        assertFalse(RuleMatcher.isBlocked("app.example.com", null))
    }

    @Test
    fun ruleTextKeepsItsOptions() {
        // Replacing the pattern keeps everything from the $ on, so the app=a option survives.
        assertEquals("@@example.com${'$'}app=a", replaceRulePattern("@@ads.example.com${'$'}app=a", "@@example.com"))
        // Turning an option on appends it after a comma; turning one off removes only that option.
        assertEquals("ads.com${'$'}app=a,important", toggleRuleOption("ads.com${'$'}app=a", "important", true))
        assertEquals("ads.com${'$'}important", toggleRuleOption("ads.com${'$'}app=a,important", "app=a", false))
        // Removing the last option also drops the $ separator.
        assertEquals("ads.com", toggleRuleOption("ads.com${'$'}important", "important", false))
    }
}

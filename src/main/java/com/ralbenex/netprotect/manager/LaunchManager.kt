/*
 * Runs the app's startup sequence from start, which receives the Application and sets up services
 * in a fixed order. Process-wide singletons come first: the app context, the language list, Paper
 * storage and Firebase. Next come the database, the NetBlocker VPN engine, rule loading, VPN
 * status broadcasts and browser lookup. After that it sets up lifecycle observation, the periodic
 * VPN workers, billing, premium state, ads and remote config. Several helpers wrap their work in
 * ioScope, cpuScope or uiScope blocks instead of running it inline in start.
 */
package com.ralbenex.netprotect.manager

import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.FirebaseApp
import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netprotect.Application
import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.manager.config.AppConfigManager
import com.ralbenex.netprotect.manager.rule.RuleDumper
import com.ralbenex.netprotect.notification.VpnConnectWatcher
import com.ralbenex.netprotect.notification.VpnNotification
import com.ralbenex.netprotect.page.home.utils.isFirstUpdateOpen
import com.ralbenex.netprotect.page.home.utils.isHomeOpen
import com.ralbenex.netprotect.titan.ads.Ads
import com.ralbenex.netprotect.titan.billing.BillingManager
import com.ralbenex.netprotect.utils.AdCleaner
import com.ralbenex.netprotect.utils.PremiumUtils
import com.ralbenex.netprotect.utils.cpuScope
import com.ralbenex.netprotect.utils.flavorName
import com.ralbenex.netprotect.utils.ioScope
import com.ralbenex.netprotect.utils.languages
import com.ralbenex.netprotect.utils.markFirstUpdateOpened
import com.ralbenex.netprotect.page.home.utils.markHomeOpened
import com.ralbenex.netprotect.utils.onAppsLoaded
import com.ralbenex.netprotect.utils.refreshVpnConfig
import com.ralbenex.netprotect.utils.uiScope
import com.ralbenex.universe.utils.Logger
import com.ralbenex.universe.utils.appinfo.BrowserAppGetter
import io.paperdb.Paper
import kotlinx.coroutines.delay
import lib.common.app.AppContext
import app.locale.LanguageManager
import unnamed.AppRecommendManager

object LaunchManager {

    private fun delayInit(application: Application) {
        uiScope {
            delay(2000)
        }
    }

    /**
     * Ads.init runs on the calling thread. The cleanup runs inside a cpuScope block and only when
     * isHomeOpen() reports true.
     */
    private fun initAd(application: Application) {
        Ads.init(application)
        cpuScope {
            if (isHomeOpen()) {
                AdCleaner.clean()
            }
        }
    }

    private fun initAppGetter() {
        ioScope {
            BrowserAppGetter.load()
            val flavor = flavorName()
            Logger.d("load default browser", flavor)
        }
    }

    private fun initDatabase() {
        ioScope {
            AppDataBase.createDatabase()
        }
    }

    /**
     * At most one of the two marks is written per call, because the first-update mark is only
     * checked when the home check is false. Both periodic workers are enqueued on every start
     * call.
     */
    private fun initOthers(application: Application) {
        ioScope {
            if (isHomeOpen()) {
                markHomeOpened()
            } else if (isFirstUpdateOpen()) {
                markFirstUpdateOpened()
            }
        }
        VPNRestartTask.enqueue()
        VPNWatchTask.enqueue()
    }

    /**
     * The receiver is registered before the watcher is added, so the watcher gets each status
     * broadcast that arrives after this method returns.
     */
    private fun initVpnStatus(application: Application) {
        VpnStatusManager.register(application)
        VpnStatusManager.addListener(VpnConnectWatcher.getInstance())
    }

    /**
     * NetBlocker gets its package name, listener and notification before any VPN config is pushed.
     * The refresh is deferred until onAppsLoaded fires and then runs in an ioScope block.
     */
    private fun initNetBlocker(application: Application) {
        NetBlocker.init(application, "com.ralbenex.netprotect")
        NetBlocker.setListener(NetBlockerListener())
        NetBlocker.setNotification(VpnNotification(application))
        onAppsLoaded {
            ioScope {
                refreshVpnConfig()
            }
        }
    }


    /**
     * AppContext.init must stay first, because the worker enqueue calls reached through initOthers
     * read AppContext.get().
     */
    fun start(context: Application) {
        AppContext.init(context)
        LanguageManager.initialize(languages)
        Paper.init(context)
        FirebaseApp.initializeApp(context)

        initDatabase()
        initNetBlocker(context)
        RuleDumper.reload()
        initVpnStatus(context)
        initAppGetter()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifeCycleObserver())

        //disable log
        Looper.getMainLooper().setMessageLogging(null)

        initOthers(context)
        // One product ID goes in the first array, and the other two arrays are empty.
        BillingManager.initialize(
            context, "YOUR_BASE64_ENCODED_PUBLIC_KEY",
            arrayOf("com.ralbenex.adkiller.pro"), arrayOf(), arrayOf()
        )

        PremiumUtils.refresh()

        initAd(context)


        AppRecommendManager.setAppContext(context)
        AppConfigManager.load()

        delayInit(context)


    }
}

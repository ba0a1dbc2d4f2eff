package com.ralbenex.netprotect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

private val worker = Executors.newSingleThreadExecutor()

/** Runs block off the main thread (Room refuses it) and returns its result. */
fun <T> background(block: () -> T): T = worker.submit(block).get(10, TimeUnit.SECONDS)

/** Idles the main looper until condition holds or 10 s pass. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // idleFor moves the looper clock 20 ms on and runs what falls due; the sleep gives real
        // threads time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** The first value the LiveData delivers to an observer. */
fun <T> LiveData<T>.await(): T {
    var value: T? = null
    val observer = Observer<T> { value = it }
    observeForever(observer)
    // A null value never counts, so a LiveData that delivers only null times out; on timeout the
    // observer stays registered.
    waitFor { value != null }
    removeObserver(observer)
    // waitFor returns only once a value is set.
    return value!!
}

/**
 * Kept across calls so a service started again gets its start command on the same instance instead
 * of a second create.
 */
private val services = mutableMapOf<String, org.robolectric.android.controller.ServiceController<out android.app.Service>>()

/** Does what the host does with the services the app started: creates and starts them. */
fun runStartedServices() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    while (true) {
        // Loops until none are pending, including services started by the commands themselves.
        val intent = shadowOf(app).nextStartedService ?: break
        val name = intent.component!!.className
        @Suppress("UNCHECKED_CAST")
        services.getOrPut(name) {
            org.robolectric.Robolectric.buildService(Class.forName(name) as Class<android.app.Service>, intent).create()
        }.withIntent(intent).startCommand(0, 1)
    }
}

/** The stand-in server and resolver, with the settings pointing at them, and the stand-in TUN. */
fun startStandIns(): Pair<com.ralbenex.stubs.StubServer, com.ralbenex.stubs.StubDns> {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    // A fresh run forgets the previous test's service instances.
    services.clear()
    val server = com.ralbenex.stubs.StubServer.start(java.io.File("stubs/server"))
    val dns = com.ralbenex.stubs.StubDns.start()
    com.ralbenex.universe.utils.putString("server_base_url", server.baseUrl)
    // commit writes before returning, so the address is stored before anything reads it.
    app.getSharedPreferences("netblocker", android.content.Context.MODE_PRIVATE).edit()
        .putString("upstream_dns", dns.address).commit()
    com.ralbenex.netblocker.vpn.StandInTun.install()
    return server to dns
}

/** Idles the main looper, with the services it starts, for a moment. */
fun settle(millis: Long = 300) {
    val end = System.currentTimeMillis() + millis
    // do-while: at least one round runs, even for 0 ms.
    do {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        runStartedServices()
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
}

/** Installs an app with the given label and uid, as the system would; the app reads it on its next load. */
fun installPackage(packageName: String, label: String, uid: Int) {
    val packageManager = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager)
    val info = android.content.pm.PackageInfo().apply {
        this.packageName = packageName
        versionName = "1.0"
        applicationInfo = android.content.pm.ApplicationInfo().apply {
            this.packageName = packageName
            this.uid = uid
            nonLocalizedLabel = label
        }
    }
    packageManager.installPackage(info)
    // Lets getNameForUid map the uid back to the package, as the connection owner lookup needs.
    packageManager.setNameForUid(uid, packageName)
}

/** Installs an app with the given label, as the package manager will report it. */
fun installApp(packageName: String, label: String, uid: Int = 0) {
    installPackage(packageName, label, uid)
    // Reloaded here so the app sees the new package.
    com.ralbenex.universe.utils.appinfo.BrowserAppGetter.load()
}

/** Stores a blocked request of packageName to host, as the engine's listener does. */
fun logBlock(host: String, packageName: String?, time: Long = System.currentTimeMillis()) {
    // The app opens its database on the io scope as it starts; an earlier test's may still be set.
    val path = org.robolectric.RuntimeEnvironment.getApplication().getDatabasePath("database").path
    // Waits until the database open is the one at this test's path; runCatching counts a database
    // not yet open as false.
    waitFor { runCatching { com.ralbenex.netprotect.db.AppDataBase.getDatabase().openHelper.writableDatabase.path == path }.getOrDefault(false) }
    val dao = com.ralbenex.netprotect.db.AppDataBase.getDatabase().getFilterLogDao()
    // The save lands later, so the count is taken first and waited on until it grows.
    val before = background { dao.totalCount() }
    com.ralbenex.netprotect.db.FilterLogSaver.save(com.ralbenex.netblocker.model.Packet(host, 1000, time, packageName), 1)
    waitFor { background { dao.totalCount() } > before }
}

/** The rows of a list, laid out on a tall screen; waits up to 3 s for a first row. */
fun androidx.recyclerview.widget.RecyclerView.rows(): List<android.view.View> {
    val end = System.currentTimeMillis() + 3000
    do {
        // Unspecified measure, then a 480 by 4000 layout, tall enough for the rows to be bound as
        // children.
        measure(0, 0)
        layout(0, 0, 480, 4000)
        if (childCount > 0) break
        settle(50)
    } while (System.currentTimeMillis() < end)
    return (0 until childCount).map { getChildAt(it) }
}

/** The texts shown in a view and its children. */
fun shownTexts(view: android.view.View): List<String> = when (view) {
    is android.widget.TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
    is android.view.ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The system's answer to which app owns a connection (Android 10+): the app whose uid is set here. */
@Implements(ConnectivityManager::class)
class ConnectionOwner : ShadowConnectivityManager() {
    /**
     * Applies only from Android 10 (API 29), where the method exists.
     */
    @Implementation(minSdk = Build.VERSION_CODES.Q)
    protected fun getConnectionOwnerUid(protocol: Int, local: InetSocketAddress, remote: InetSocketAddress): Int = uid

    companion object {
        /**
         * Set from the test thread and read by whichever thread asks for the owner.
         */
        @Volatile
        var uid = Process.INVALID_UID
    }
}

/** A finger's drag down a pull-to-refresh layout, from its top. */
fun pull(layout: SwipeRefreshLayout) {
    val down = SystemClock.uptimeMillis()
    val x = layout.width / 2f
    fun touch(action: Int, y: Float) {
        // Every event of one gesture carries the same down time.
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        layout.dispatchTouchEvent(event)
        event.recycle()
    }
    touch(MotionEvent.ACTION_DOWN, 0f)
    (1..10).forEach { touch(MotionEvent.ACTION_MOVE, it * layout.height / 20f) }
    touch(MotionEvent.ACTION_UP, layout.height / 2f)
    // Robolectric draws no frames here (the views' drawing time stays 0), so the spinner's settle
    // animation, whose end hands the pull to the screen, is run out in drawn frames.
    (0 until layout.childCount).mapNotNull { layout.getChildAt(it).animation }.forEach { it.startTime = -60_000L }
    // createBitmap needs a non-zero size, so the layout must already be laid out.
    val canvas = Canvas(Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888))
    repeat(2) { layout.draw(canvas) }
}

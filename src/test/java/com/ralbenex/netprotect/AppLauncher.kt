package com.ralbenex.netprotect

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.VpnService
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netblocker.vpn.StandInTun
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress

/**
 * The README's start command (not part of the test run): boots the real Application with the
 * stand-in servers, opens an activity (-Dstart.activity, MainActivity by default), does the steps
 * of -Dstart.steps (comma separated: a view id to tap, menu:<id>, text:<shown text>, grant-vpn to
 * accept the system's VPN consent, dns:<host> to send a DNS query through the VPN (around it, straight
 * to the resolver, for an app the VPN leaves out), app:<package> to make that app the sender of the
 * following dns: steps, type:<text> to search, pull to pull a screen's list down, back),
 * prints what each screen shows and saves a PNG of the last one under target/. -Dstart.apps
 * (package=label, comma separated) installs apps before the first screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp", shadows = [ConnectionOwner::class, LeftOutApps::class])
class AppLauncher {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Stack of open screens; the last one receives each step, and the first is never removed.
     */
    private val screens = ArrayDeque<ActivityController<out Activity>>()
    /**
     * Package name to the uid given at install, so app: steps can select a sender.
     */
    private val uids = mutableMapOf<String, Int>()
    private var resolver = ""
    /** The apps that the last started VPN leaves out. */
    private var leftOut = emptySet<String>()

    @Test
    fun start() {
        val (server, dns) = startStandIns()
        resolver = dns.address
        val tun = NetBlocker.tunFactory
        // Keeps the previous factory and calls it, only recording first which packages the builder
        // was told to leave out.
        NetBlocker.tunFactory = { builder -> leftOut = Shadow.extract<LeftOutApps>(builder).packages.toSet(); tun(builder) }
        // Android creates the manifest's content providers as the app starts; Robolectric does not.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        println("== Application started: ${app.javaClass.name}")
        // Entries without '=' (including the empty string of an unset property) are skipped.
        System.getProperty("start.apps").orEmpty().split(',').filter { '=' in it }.forEach { install(it) }

        val name = System.getProperty("start.activity")?.takeIf { it.isNotEmpty() } ?: "com.ralbenex.netprotect.page.home.MainActivity"
        @Suppress("UNCHECKED_CAST")
        open(Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup())
        // Trimming and dropping empties lets "a, ,b" run just a and b.
        System.getProperty("start.steps").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step(it) }

        val last = screens.last().get()
        val png = File("target/start-${last.javaClass.simpleName}.png")
        save(last.window.decorView.rootView, png)
        println("== Saved ${png.path}")
        server.stop()
        dns.stop()
    }

    /** Installs package=label as the system would, with a uid of its own. */
    private fun install(entry: String) {
        // The limit of 2 keeps any later '=' in the label: "com.x=A=B" gives label "A=B".
        val (name, label) = entry.trim().split('=', limit = 2)
        // FIRST_APPLICATION_UID is 10000, so the first installed app gets 10100, the next 10101,
        // and so on.
        val uid = Process.FIRST_APPLICATION_UID + 100 + uids.size
        installPackage(name, label, uid)
        uids[name] = uid
        println("[system] installed $name ($label), uid $uid")
    }

    private fun open(activity: ActivityController<out Activity>) {
        screens.addLast(activity)
        settle(2000)
        show()
    }

    private fun step(step: String) {
        println("-- $step")
        val activity = screens.last().get()
        // Only a dialog still showing counts; text and id steps look in it before the activity.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        when {
            // The finished screen is popped after the settle below, not here.
            step == "back" -> activity.finish()
            step == "grant-vpn" -> ShadowVpnService.setPrepareResult(null)
            step == "pull" -> views(activity.window.decorView).filterIsInstance<SwipeRefreshLayout>().firstOrNull { it.isShown }
                ?.let { pull(it) } ?: println("nothing to pull")
            // An unknown package sets INVALID_UID, so later connections get no owner app.
            step.startsWith("app:") -> ConnectionOwner.uid = uids[step.removePrefix("app:")]
                ?: Process.INVALID_UID.also { println("${step.removePrefix("app:")} is not installed") }
            step.startsWith("menu:") -> shadowOf(activity).clickMenuItem(id(step.removePrefix("menu:")))
            step.startsWith("text:") -> {
                val text = step.removePrefix("text:")
                val root = dialog?.window?.decorView ?: activity.window.decorView
                val shown = views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
                // Walks up from the matching text to the first ancestor that takes clicks, so a
                // label inside a row or next to a switch still taps it.
                generateSequence(shown) { it.parent as? View }.firstOrNull { it is CompoundButton || it.hasOnClickListeners() }?.performClick()
                    ?: println("no \"$text\" to tap")
            }
            step.startsWith("type:") -> views(activity.window.decorView).filterIsInstance<SearchView>().firstOrNull { it.isShown }?.let {
                // Expands a collapsed search field before typing into its text box.
                it.findViewById<View>(id("search_button")).takeIf { button -> button.isShown }?.performClick()
                it.findViewById<EditText>(id("search_src_text")).setText(step.removePrefix("type:"))
            } ?: println("no search field")
            // getNameForUid gives null for an unknown uid, which sends the query through the VPN
            // on the next branch.
            step.startsWith("dns:") && app.packageManager.getNameForUid(ConnectionOwner.uid)?.let { it in leftOut } == true ->
                println("answer code ${resolve(step.removePrefix("dns:"))} (outside the VPN)")
            step.startsWith("dns:") -> {
                StandInTun.send(StandInTun.dnsQuery(step.removePrefix("dns:"), "127.0.0.1"))
                val answer = StandInTun.receive(5000)
                println(if (answer == null) "no answer" else "answer code ${StandInTun.answerCode(answer)}")
            }
            else -> (dialog?.findViewById(id(step)) ?: activity.findViewById<View>(id(step))).performClick()
        }
        settle(2000)
        // Pops every finished screen from the top but keeps at least one.
        while (screens.size > 1 && screens.last().get().isFinishing) screens.removeLast()
        // An activity in the app's own package becomes the new top screen; open already prints it,
        // so the step returns before show.
        shadowOf(app).nextStartedActivity?.let { intent ->
            if (intent.component?.packageName == app.packageName) {
                @Suppress("UNCHECKED_CAST")
                val target = Class.forName(intent.component!!.className) as Class<Activity>
                open(Robolectric.buildActivity(target, intent).setup())
                return
            }
            // An intent with neither component nor action is reported as the consent prompt.
            println(if (intent.component == null && intent.action == null) "[system] VPN consent asked" else "started: $intent")
        }
        show()
    }

    /** An app's query that goes around the VPN: straight to the resolver; its answer code. */
    private fun resolve(host: String): Int = DatagramSocket().use { socket ->
        val query = StandInTun.dnsQuery(host, "127.0.0.1").let { it.copyOfRange(28, it.size) }
        socket.soTimeout = 5000
        socket.send(DatagramPacket(query, query.size, InetSocketAddress(resolver.substringBefore(':'), resolver.substringAfter(':').toInt())))
        val answer = DatagramPacket(ByteArray(512), 512)
        socket.receive(answer)
        // The low four bits of the header's fourth byte are the DNS result code.
        answer.data[3].toInt() and 0x0f
    }

    /**
     * Resolves against the app's package; an unknown name gives 0.
     */
    private fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName)

    /**
     * Depth-first, each parent before its children, in child order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun show() {
        val activity = screens.last().get()
        println("== ${activity.javaClass.simpleName}")
        views(activity.window.decorView).filter { it.isShown }.forEach {
            when (it) {
                is Toolbar -> it.title?.let { title -> println("[title] $title") }
                is TextView -> if (it.text.isNotBlank()) println(it.text)
            }
        }
        ShadowToast.getTextOfLatestToast()?.let { println("[toast] $it") }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("[dialog]")
            views(dialog.window!!.decorView).filter { it is TextView && it.isShown && it.text.isNotBlank() }
                .forEach { println("  ${(it as TextView).text}") }
        }
    }

    private fun save(view: View, file: File) {
        // createBitmap refuses a zero width or height, so an unlaid-out view still gets a 1x1
        // image.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Creates target/ when it does not exist yet.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** Android's part of leaving an app out of the VPN: refused for an app not installed, else noted. */
@Implements(VpnService.Builder::class)
class LeftOutApps {
    @RealObject
    private lateinit var builder: VpnService.Builder
    val packages = mutableListOf<String>()

    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder {
        // Throws NameNotFoundException for a package that is not installed, so it is never
        // recorded.
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
        packages += packageName
        // Returns the real builder so calls on it can still be chained.
        return builder
    }
}

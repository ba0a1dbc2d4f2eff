package unnamed

import android.content.Context
import com.google.gson.Gson
import com.ralbenex.netprotect.utils.fetchText
import com.ralbenex.netprotect.utils.ioScope
import content.model.ContentEntry
import content.model.ContentResponse
import content.model.selectContent
import io.paperdb.Paper

/**
 * Apps to recommend where no ad shows, from "recommend.json" on the app's server, in the user's
 * language; the last fetched list is kept for the next start.
 */
object AppRecommendManager {

    private lateinit var context: Context

    @Volatile
    private var recommendations: List<ContentEntry> = emptyList()

    fun setAppContext(context: Context) {
        // The application context, so no activity is held.
        this.context = context.applicationContext
        ioScope {
            // The cached list loads in the background; until then recommendations is empty.
            Paper.book().read<String>("app_recommend")?.let { apply(it) }
        }
    }

    /** Fetches the list when there is none yet, or always with force. */
    fun updateConfig(force: Boolean) {
        ioScope {
            // An empty list, whether never loaded or empty on the server, is fetched again.
            if (!force && recommendations.isNotEmpty()) return@ioScope
            fetchText("recommend.json")?.let {
                // The raw text is stored before parsing, so text that fails to parse is kept and
                // fails again next start.
                Paper.book().write("app_recommend", it)
                apply(it)
            }
        }
    }

    /** The recommended apps that are not installed. */
    fun getRecommendations(): List<ContentEntry> = recommendations.filter {
        try {
            // Throws for a package that is not installed, which keeps the entry. Needs
            // setAppContext first.
            context.packageManager.getPackageInfo(it.packageName, 0)
            false
        } catch (e: Exception) {
            true
        }
    }

    private fun apply(json: String) {
        try {
            // Items whose selectContent gives null are dropped; text that fails to parse leaves
            // the previous list.
            recommendations = Gson().fromJson(json, ContentResponse::class.java).items.mapNotNull { it.selectContent() }
        } catch (e: Exception) {
        }
    }
}

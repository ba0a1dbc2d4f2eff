package com.ralbenex.netprotect.manager.config

import com.google.gson.Gson
import com.ralbenex.netprotect.titan.ads.Ads
import com.ralbenex.netprotect.utils.fetchText
import com.ralbenex.netprotect.utils.ioScope
import io.paperdb.Paper

/**
 * The remote config ("config.json" on the app's server): load takes the copy kept from the last
 * refresh, refresh fetches it anew.
 */
object AppConfigManager {

    class AppConfig(val ads: Map<String, Ads.AdConfig> = emptyMap())

    @Volatile
    private var config = AppConfig()

    fun config(): AppConfig = config

    private fun apply(json: String) {
        try {
            // Malformed JSON, or JSON that gives null, leaves the current config in place.
            Gson().fromJson(json, AppConfig::class.java)?.let { config = it }
        } catch (e: Exception) {
        }
    }

    fun load() {
        ioScope {
            Paper.book().read<String>("app_config")?.let { apply(it) }
        }
    }

    fun refresh() {
        ioScope {
            fetchText("config.json")?.let {
                // The text is stored before it is parsed, so a copy that fails to parse is kept,
                // and load then keeps the config it has.
                Paper.book().write("app_config", it)
                apply(it)
            }
        }
    }
}

/*
 * Keeps the chosen locale in memory and in a stored "language,country" string, and applies it to
 * app resources and activity contexts. initialize must run first, since it fills the lateinit
 * fields every other method reads; it loads the saved choice or falls back to the system locale.
 * setLanguage saves and applies a new choice, and wrapContext gives activities a context
 * configured with it.
 */
package app.locale

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import lib.common.app.AppContext
import com.ralbenex.universe.utils.Logger
import com.ralbenex.universe.utils.getString
import com.ralbenex.universe.utils.putString
import java.util.Locale

object LanguageManager {

    private lateinit var supportLanguage: Map<String, Pair<String, String>>
    private lateinit var language: Locale

    private var useSystemLocale: Boolean = true

    private fun getSystemLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
    }

    /**
     * A missing setting gives an empty list and the system locale; "fr,CA" builds Locale("fr",
     * "CA"), and "fr" alone gets an empty country.
     */
    private fun loadSavedLanguage() {
        val defaultLanguage =
            getString("language_manager_default_language", null)?.split(",") ?: emptyList()

        language = if (defaultLanguage.isEmpty()) {
            useSystemLocale = true
            getSystemLocale()
        } else {
            useSystemLocale = false
            Locale(
                defaultLanguage[0],
                if (1 in defaultLanguage.indices) defaultLanguage[1] else ""
            )
        }
    }

    private fun applyLocale() {
        val resources = AppContext.get().resources
        val metrics = resources.displayMetrics
        val configuration = resources.configuration
        configuration.setLocale(language)
        Locale.setDefault(language)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppContext.applyConfiguration(configuration)
        } else {
            resources.updateConfiguration(configuration, metrics)
        }
    }

    fun setLanguage(locale: Locale) {
        useSystemLocale = false
        this.language = locale

        // The country is written even when empty, e.g. "en,", which loading splits back into "en"
        // and an empty country.
        putString("language_manager_default_language", "${locale.language},${locale.country}")

        applyLocale()
    }

    /**
     * Returns the key of the first entry whose pair equals the current language and country, or an
     * empty string when none matches.
     */
    fun findSupportedLanguage(): String {
        return supportLanguage.filterValues {
            it.first == language.language && it.second == language.country
        }.keys.firstOrNull() ?: ""
    }

    fun getLanguage() = language

    fun wrapContext(context: Context): Context {
        if (useSystemLocale) {
            return context
        }

        val res: Resources = context.resources
        val configuration = Configuration(res.configuration)
        configuration.setLocale(language)

        return context.createConfigurationContext(configuration)
    }

    fun initialize(
        supportLanguage: Map<String, Pair<String, String>>
    ) {
        this.supportLanguage = supportLanguage

        loadSavedLanguage()

        Logger.log(tag = "LanguageManager", content = "default language: $language")

        if (!useSystemLocale) {
            applyLocale()
        }
    }

    /**
     * Compares whole locales, so the same language with another country returns false.
     */
    fun isCurrentLanguage(language: String, country: String): Boolean {
        val languageToCompare = Locale(language, country)
        return languageToCompare == this.language
    }
}

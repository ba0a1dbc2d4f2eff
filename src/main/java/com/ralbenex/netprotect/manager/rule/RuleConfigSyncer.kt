package com.ralbenex.netprotect.manager.rule

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralbenex.netblocker.rule.getRuleFile
import com.ralbenex.netprotect.utils.fetchText
import com.ralbenex.netprotect.utils.getSelectedHostIds
import com.ralbenex.netprotect.utils.getTypeIds
import com.ralbenex.netprotect.utils.ioScope
import com.ralbenex.netprotect.utils.serverUrl
import io.paperdb.Paper

/**
 * The filter lists the app offers ("filters/lists.json" on the app's server). sync fetches that
 * list and each selected filter list into its rule file, then reloads the rules.
 */
object RuleConfigSyncer {

    /** One filter list: its id, its name and the address (host) it is fetched from. */
    class RuleConfig(val id: Long = 0, val name: String = "", val host: String = "")

    /**
     * Null until first read. The getter then fills it from the stored JSON, or with an empty list
     * when none parses, so a bad copy is not parsed again.
     */
    @Volatile
    private var configs: List<RuleConfig>? = null

    /** The lists of the last sync, kept for the next start. */
    val ruleConfigs: List<RuleConfig>
        get() = configs ?: (Paper.book().read<String>("rule_configs")?.let { parse(it) }.orEmpty()).also { configs = it }

    val ruleConfigsData = MutableLiveData<List<RuleConfig>>()

    private fun parse(json: String): List<RuleConfig>? = try {
        // Each host goes through serverUrl, and the raw host is kept where that gives null.
        Gson().fromJson<List<RuleConfig>>(json, object : TypeToken<List<RuleConfig>>() {}.type)
            ?.map { RuleConfig(it.id, it.name, serverUrl(it.host) ?: it.host) }
    } catch (e: Exception) {
        null
    }

    fun sync() {
        ioScope {
            fetchText("filters/lists.json")?.let { json ->
                parse(json)?.let {
                    // Stored only when it parses, so a failed or bad fetch keeps the last good
                    // lists.
                    Paper.book().write("rule_configs", json)
                    configs = it
                }
            }
            // Posts the kept lists even when the fetch failed.
            ruleConfigsData.postValue(ruleConfigs)
            // With no hosts selected, the ids from getTypeIds are used instead.
            val selected = getSelectedHostIds().ifEmpty { getTypeIds() }
            // A list that fails to fetch keeps its previous rule file.
            ruleConfigs.filter { it.id in selected }.forEach { config ->
                fetchText(config.host)?.let { getRuleFile(config.host).writeText(it) }
            }
            // Runs even when nothing was fetched.
            RuleDumper.reload()
        }
    }
}

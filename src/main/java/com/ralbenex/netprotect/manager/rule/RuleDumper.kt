/*
 * Rebuilds RuleMatcher's rules: the matcher is reset on the calling thread, then rule streams load
 * on a background thread in a fixed order. The bundled default_ban list goes first. Next come
 * either the rule files of the selected configs plus the custom file, or default_ban again. The
 * bundled important_rule list and one fixed-source rule file load last.
 */
package com.ralbenex.netprotect.manager.rule

import lib.common.app.AppContext
import com.ralbenex.netblocker.rule.RuleMatcher
import com.ralbenex.netblocker.rule.getCustomRuleFile
import com.ralbenex.netblocker.rule.getRuleFile
import com.ralbenex.netblocker.rule.hasRuleFiles
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.utils.getSelectedHostIds
import com.ralbenex.netprotect.utils.getTypeIds
import com.ralbenex.universe.thread.ThreadDispatcher
import com.ralbenex.universe.utils.Logger
import java.io.File

object RuleDumper {

    private fun writeFile(file: File) {
    }

    fun reload() {
        reloadRules()
    }

    fun reloadRules() {
        // The reset runs before the background job is queued, so it finishes before any loadRules
        // call below.
        RuleMatcher.reset()
        ThreadDispatcher.runOnBackground {
            Logger.info("RuleDumper", "reload start")
            RuleMatcher.loadRules(AppContext.get().resources.openRawResource(R.raw.default_ban))
            var localSelectedHostIds = getSelectedHostIds()
            // With no explicit host selection, the type ids stand in as the selection matched
            // against RuleConfigSyncer.ruleConfigs.
            if (localSelectedHostIds.isEmpty()) {
                localSelectedHostIds = getTypeIds()
            }
            Logger.debug("RuleDumper", "local selected host id:$localSelectedHostIds")

            val userConfig = RuleConfigSyncer.ruleConfigs.filter {
                localSelectedHostIds.contains(it.id)
            }
            // Int.MIN_VALUE selects the custom rule file
            val useRule = userConfig.isNotEmpty() && hasRuleFiles() ||
                    localSelectedHostIds.contains(Int.MIN_VALUE.toLong())
            // && binds tighter than ||, so this branch runs in two cases: some config matched and
            // hasRuleFiles() holds, or Int.MIN_VALUE is selected. For example, ids {Int.MIN_VALUE}
            // with no matching config still land here and load only the custom file.
            if (useRule) {
                Logger.debug("RuleDumper", "user config:${userConfig.map { it.id }}")
                userConfig.forEach {
                    Logger.debug("RuleDumper", "read rule:${it.host}")
                    // A config whose rule file does not exist is skipped without any log entry.
                    getRuleFile(it.host).let {
                        if (it.exists()) {
                            writeFile(it)
                            RuleMatcher.loadRules(it.inputStream())
                        }
                    }
                }

                if (localSelectedHostIds.contains(Int.MIN_VALUE.toLong())) {
                    getCustomRuleFile().let {
                        if (it.exists()) {
                            RuleMatcher.loadRules(it.inputStream())
                        }
                    }
                }
            } else {
                Logger.debug("RuleDumper", "default")
                RuleMatcher.loadRules(AppContext.get().resources.openRawResource(R.raw.default_ban))
            }
            RuleMatcher.loadRules(AppContext.get().resources.openRawResource(R.raw.important_rule))
            getRuleFile("https://filters.example/custom.txt").let {
                if (it.exists()) {
                    RuleMatcher.loadRules(it.inputStream())
                }
            }
            Logger.info("RuleDumper", "reload end")
        }
    }
}

package com.ralbenex.netblocker.rule

import android.os.Handler
import android.os.Looper
import com.ralbenex.netblocker.NetBlocker
import java.io.File
import java.util.concurrent.Executors

/**
 * One thread, so the checks and appends in checkRuleExistence run one at a time.
 */
private val ruleExecutor = Executors.newSingleThreadExecutor()

private fun rulesDir(): File = File(NetBlocker.app.filesDir, "rules").apply { mkdirs() }

/** Where the filter list downloaded from url is kept. */
fun getRuleFile(url: String): File = File(rulesDir(), url.replace(Regex("[^A-Za-z0-9.]"), "_"))

/** The user's own rules, one a line. */
fun getCustomRuleFile(): File = File(rulesDir(), "custom_rules.txt")

/** Whether any filter list has been downloaded. */
fun hasRuleFiles(): Boolean = rulesDir().listFiles()?.any { it.name != getCustomRuleFile().name } == true

/**
 * Adds rule to the custom rules unless it is there already; a new rule takes effect at once.
 * callback gets true when the rule was added, on the main thread.
 */
fun checkRuleExistence(rule: String, callback: (Boolean) -> Unit) {
    val line = rule.trim()
    ruleExecutor.execute {
        val file = getCustomRuleFile()
        // Lines are compared trimmed, so a difference in spacing does not add a duplicate.
        val exists = file.exists() && file.readLines().any { it.trim() == line }
        if (!exists) {
            file.appendText(line + "\n")
            // Only the new line is loaded, added to the rules in memory without a reset.
            RuleMatcher.loadRules(line.byteInputStream())
        }
        Handler(Looper.getMainLooper()).post { callback(!exists) }
    }
}

/** Puts pattern in place of the rule's host part, keeping its $options. */
fun replaceRulePattern(text: String, pattern: String): String =
    pattern + text.substringAfter('$', "").let { if (it.isEmpty()) "" else "$$it" }

/** Adds option to the rule's $options, or with on false takes it out. */
fun toggleRuleOption(text: String, option: String, on: Boolean): String {
    // Example: "||a.com^$important" with "app=x" turned on gives "||a.com^$important,app=x".
    // Turning off the only option drops the "$" as well.
    val options = text.substringAfter('$', "").split(',').filter { it.isNotEmpty() && it != option }
        .let { if (on) it + option else it }
    return text.substringBefore('$') + if (options.isEmpty()) "" else "$" + options.joinToString(",")
}

package com.ralbenex.netblocker.rule

import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Host rules in adblock form, as far as a host name can be judged: "||host^" and plain or hosts-file
 * lines block the host and its subdomains, "@@" makes an exception, "$app=pkg|pkg" limits a rule to
 * those apps and "$important" lets a block win over exceptions. Path and cosmetic rules are skipped.
 */
object RuleMatcher {

    private class Rule(val exception: Boolean, val important: Boolean, val apps: Set<String>)

    /**
     * Concurrent collections, because rules can be added on the rule thread while isBlocked runs
     * on another thread.
     */
    private val rules = ConcurrentHashMap<String, CopyOnWriteArrayList<Rule>>()
    private val hostsLine = Regex("""^(?:0\.0\.0\.0|127\.0\.0\.1)\s+(\S+)""")
    private val hostName = Regex("""^[a-z0-9_-]+(\.[a-z0-9_-]+)*$""")

    fun reset() {
        rules.clear()
    }

    fun loadRules(input: InputStream) {
        input.bufferedReader().useLines { lines -> lines.forEach { addRule(it) } }
    }

    private fun addRule(raw: String) {
        var line = raw.trim().lowercase()
        // Any "#" drops the line, which removes cosmetic rules and commented lines.
        if (line.isEmpty() || line[0] == '!' || line[0] == '[' || line[0] == '#' || line.contains("#")) return
        hostsLine.find(line)?.let { line = it.groupValues[1] }
        val exception = line.startsWith("@@")
        if (exception) line = line.substring(2)
        val options = line.substringAfter('$', "").split(',').filter { it.isNotEmpty() }
        val host = line.substringBefore('$').removePrefix("||").removeSuffix("|").removeSuffix("^")
        // Anything left that is not a bare host name, such as a path rule, is dropped.
        if (!hostName.matches(host) || host == "localhost") return
        val apps = options.filter { it.startsWith("app=") }
            .flatMap { it.removePrefix("app=").split('|') }.filter { it.isNotEmpty() }.toSet()
        rules.getOrPut(host) { CopyOnWriteArrayList() }.add(Rule(exception, "important" in options, apps))
    }

    /** Whether the rules block host for the app packageName (null when unknown). */
    fun isBlocked(host: String?, packageName: String?): Boolean {
        if (host.isNullOrEmpty()) return false
        // "a.ads.com." checks "a.ads.com", "ads.com" and "com", so a rule on a parent also covers
        // its subdomains.
        val labels = host.lowercase().trimEnd('.').split('.')
        val matched = labels.indices.flatMap { rules[labels.drop(it).joinToString(".")].orEmpty() }
            .filter { it.apps.isEmpty() || packageName in it.apps }
        // Precedence: important exception, then important block, then exception, then any block.
        return when {
            matched.any { it.exception && it.important } -> false
            matched.any { !it.exception && it.important } -> true
            matched.any { it.exception } -> false
            else -> matched.isNotEmpty()
        }
    }
}

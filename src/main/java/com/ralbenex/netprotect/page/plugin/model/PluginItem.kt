package com.ralbenex.netprotect.page.plugin.model

/** A browser that takes the app's filter list as a plugin, and whether it is installed. */
class PluginItem(
    val name: String,
    val packageName: String,
    val developer: String,
    val iconRes: Int,
    val rating: Float,
    var installed: Boolean = false
)

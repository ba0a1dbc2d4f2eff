/*
 * Holds an optional title text, empty by default, and an optional visibility flag.
 */
package com.ralbenex.netprotect.page.home.model

class TitleItem(private val title: String = "", val visible: Boolean? = null)

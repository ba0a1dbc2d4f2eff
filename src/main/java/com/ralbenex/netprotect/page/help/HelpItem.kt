/*
 * A help entry: a title string resource and a link.
 */
package com.ralbenex.netprotect.page.help

class HelpItem(val textRes: Int, val link: String)

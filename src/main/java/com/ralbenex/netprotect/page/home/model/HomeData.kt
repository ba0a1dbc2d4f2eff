/*
 * Holds home page content: rows, header, banner flag and title flag.
 */
package com.ralbenex.netprotect.page.home.model

class HomeData(val items: List<HomeItem>? = null, val header: HomeAppItem? = null, val showBanner:Boolean? = null,private val showTitle: Boolean? = null)

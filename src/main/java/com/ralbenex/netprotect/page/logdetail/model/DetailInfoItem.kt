/*
 * Info-row item with optional title and value, a gray_55 text color, and bold off by default.
 */
package com.ralbenex.netprotect.page.logdetail.model

import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.model.MultiItem
import com.ralbenex.uibase.utils.ResourceHelper

class DetailInfoItem(
    val title: String? =null,
    val value: String? = null,
    val color : Int = ResourceHelper.getColor(R.color.gray_55),
    val bold : Boolean = false) : MultiItem()

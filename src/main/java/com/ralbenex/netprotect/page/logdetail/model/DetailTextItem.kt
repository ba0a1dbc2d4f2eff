/*
 * Log-row item for the adapter: a non-null name and content pair.
 */
package com.ralbenex.netprotect.page.logdetail.model

import com.ralbenex.netprotect.model.MultiItem

class DetailTextItem(
    val name: String,
    val content: String
) : MultiItem()

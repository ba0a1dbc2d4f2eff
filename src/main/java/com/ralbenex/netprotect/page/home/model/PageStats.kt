/*
 * Holds an optional count, timestamp and checked flag, all nullable.
 */
package com.ralbenex.netprotect.page.home.model

class PageStats(val count: Int? = null, val timestamp: Long? = null, val checked: Boolean? = null)

package com.ralbenex.netprotect.page.appdetail.model

/**
 * Blocks of one app on one day: timestamp is the day's start in ms, count the blocks on it.
 */
class AppBlockItem(val timestamp: Long, val count: Int)

/*
 * Holds four optional flags, each null by default and private to the class.
 */
package com.ralbenex.netprotect.model

class FilterFlags(
    private val firstFlag: Boolean? = null,
    private val secondFlag: Boolean? = null,
    private val thirdFlag: Boolean? = null,
    private val fourthFlag: Boolean? = null,
)

/*
 * Pairs a numeric uid with a nullable name that defaults to empty.
 */
package com.ralbenex.netprotect.db.traffic

class NamedId(val uid: Long = 0, val name: String? = "")

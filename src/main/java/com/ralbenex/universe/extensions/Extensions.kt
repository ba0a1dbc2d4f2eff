package com.ralbenex.universe.extensions

import com.ralbenex.universe.utils.Logger

/**
 * Runs block and logs what it throws instead of passing it on.
 */
inline fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        Logger.e(e)
    }
}

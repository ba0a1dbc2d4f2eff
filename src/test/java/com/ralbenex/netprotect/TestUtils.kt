package com.ralbenex.netprotect

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

private val worker = Executors.newSingleThreadExecutor()

/** Runs block off the main thread (Room refuses it) and returns its result. */
fun <T> background(block: () -> T): T = worker.submit(block).get(10, TimeUnit.SECONDS)

/** Idles the main looper until condition holds or 10 s pass. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The first value the LiveData delivers to an observer. */
fun <T> LiveData<T>.await(): T {
    var value: T? = null
    val observer = Observer<T> { value = it }
    observeForever(observer)
    waitFor { value != null }
    removeObserver(observer)
    return value!!
}

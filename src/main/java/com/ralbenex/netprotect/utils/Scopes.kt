package com.ralbenex.netprotect.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * With SupervisorJob, one failing block does not cancel the scope, so later launches still run.
 */
private val io = CoroutineScope(SupervisorJob() + Dispatchers.IO)
private val ui = CoroutineScope(SupervisorJob() + Dispatchers.Main)
private val cpu = CoroutineScope(SupervisorJob() + Dispatchers.Default)

/** Runs block on the IO threads. */
fun ioScope(block: suspend CoroutineScope.() -> Unit): Job = io.launch(block = block)

/** Runs block on the main thread. */
fun uiScope(block: suspend CoroutineScope.() -> Unit): Job = ui.launch(block = block)

/** Runs block on the computation threads. */
fun cpuScope(block: suspend CoroutineScope.() -> Unit): Job = cpu.launch(block = block)

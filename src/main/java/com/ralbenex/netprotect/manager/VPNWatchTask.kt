/*
 * Periodic WorkManager job that reconnects the VPN if it has dropped while the user still has it
 * switched on. enqueue schedules it every fifteen minutes and runs it only on a connected network.
 * doWork reads the user's choice and NetBlocker's connection state, then calls connectVpn when the
 * two disagree.
 */
package com.ralbenex.netprotect.manager

import android.content.Context
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netprotect.utils.connectVpn
import com.ralbenex.netprotect.utils.isVpnOpenedByUser
import com.ralbenex.universe.utils.Logger
import lib.common.app.AppContext
import java.util.concurrent.TimeUnit

class VPNWatchTask(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): ListenableWorker.Result {
        return try {
            // reconnect when the user turned the VPN on but it is no longer connected
            if (isVpnOpenedByUser() && !NetBlocker.isVpnConnected()) {
                Logger.w("VPNWatchTask", "restart executing")
                connectVpn()
            }
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            Logger.e(e)
            // An exception is logged and the run is retried through WorkManager's backoff rather
            // than counted as a success.
            ListenableWorker.Result.retry()
        }
    }

    companion object {
        fun enqueue() {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
            // 15L * 60 * 1000 = 900,000 ms, which matches WorkManager's minimum periodic interval.
            // A shorter value would be raised to this minimum.
            val task = PeriodicWorkRequest
                .Builder(VPNWatchTask::class.java, 15L * 60 * 1000, TimeUnit.MILLISECONDS)
                .setConstraints(constraints.build())
                .build()
            WorkManager.getInstance(AppContext.get()).enqueue(task)
        }
    }
}

/*
 * Periodic WorkManager job that calls onVpnSettingChange at most once per six-hour window,
 * measured from a stored timestamp. enqueue schedules the job every six hours and requires a
 * connected network, plus device idle on API 23 and above. doWork compares the current time with
 * the saved one, then triggers the change and refreshes the timestamp when the window has passed.
 * Any exception is logged and reported as retry.
 */
package com.ralbenex.netprotect.manager

import android.content.Context
import android.os.Build
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ralbenex.netprotect.utils.getVpnRestartTime
import com.ralbenex.netprotect.utils.onVpnSettingChange
import com.ralbenex.netprotect.utils.saveVpnRestartTime
import com.ralbenex.universe.utils.Logger
import lib.common.app.AppContext
import java.util.concurrent.TimeUnit

class VPNRestartTask(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): ListenableWorker.Result {
        return try {
            val startTime = getVpnRestartTime()
            val currentTime = System.currentTimeMillis()
            // The window is 21,600,000 ms. Example: with a saved time at hour 0, a run at hour 5
            // does nothing, and a run at hour 6.5 restarts and saves a new time. With no saved
            // time (0), the difference is always above the window.
            if (currentTime - startTime > 6L * 60 * 60 * 1000) {
                // on the very first run only the time is recorded
                if (startTime != 0L) {
                    Logger.w("VPNRestartTask", "restart executing")
                    onVpnSettingChange()
                }
                // The time is saved only when the window has passed, so runs inside the window
                // never move its start.
                saveVpnRestartTime()
            }
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            Logger.e(e)
            // Returning retry lets WorkManager run this attempt again with backoff instead of
            // waiting for the next period.
            ListenableWorker.Result.retry()
        }
    }

    companion object {
        fun enqueue() {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
            // setRequiresDeviceIdle is available only from API 23, so older devices get just the
            // network constraint.
            if (Build.VERSION.SDK_INT >= 23) {
                constraints.setRequiresDeviceIdle(true)
            }
            val task = PeriodicWorkRequest
                .Builder(VPNRestartTask::class.java, 6L * 60 * 60 * 1000, TimeUnit.MILLISECONDS)
                .setConstraints(constraints.build())
                .build()
            WorkManager.getInstance(AppContext.get()).enqueue(task)
        }
    }
}

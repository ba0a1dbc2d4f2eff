/*
 * Wraps a given context as an Application whose base is that context's device-protected storage
 * context, usable before the user unlocks the device.
 */
package app.application

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.os.Build

@TargetApi(Build.VERSION_CODES.N)
@SuppressLint("Registered")
class ProtectedStorageApplication(context: Context) : Application() {
    init {
        attachBaseContext(context.createDeviceProtectedStorageContext())
    }

    /**
     * Returns itself so callers keep this device-protected wrapper.
     */
    override fun getApplicationContext(): ProtectedStorageApplication {
        return this
    }
}

package com.ralbenex.universe.utils.appinfo

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import lib.common.app.AppContext

/**
 * An installed app: its package and its label.
 */
class AppInfo(val packageName: String, val name: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order of writes must match the reads in createFromParcel.
        parcel.writeString(packageName)
        parcel.writeString(name)
    }

    /**
     * Named CREATOR so Java sees the static field Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<AppInfo> {
        /**
         * Both fields are written non-null, so !! holds for parcels made by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = AppInfo(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<AppInfo?>(size)
    }
}

/** The app's launcher icon, for Glide; null when the app is gone. */
fun AppInfo.loadIcon(): Drawable? = try {
    // An uninstalled package throws NameNotFoundException, turned into null.
    AppContext.get().packageManager.getApplicationIcon(packageName)
} catch (e: Exception) {
    null
}

/** The average colour of the app's icon, or default where it has none. */
fun AppInfo.appColor(default: Int): Int {
    val icon = loadIcon() ?: return default
    // Drawn down to 8×8, 64 pixels: enough for an average and cheap to scan.
    val bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
    icon.setBounds(0, 0, 8, 8)
    icon.draw(android.graphics.Canvas(bitmap))
    // Pixels at half opacity or less are left out, so clear corners do not pull the average toward
    // black.
    val pixels = IntArray(64).also { bitmap.getPixels(it, 0, 8, 0, 0, 8, 8) }.filter { android.graphics.Color.alpha(it) > 128 }
    // An icon with no opaque pixel gives default.
    if (pixels.isEmpty()) return default
    // Two pixels (200,0,0) and (100,100,0) give (150,50,0).
    return android.graphics.Color.rgb(
        pixels.sumOf { android.graphics.Color.red(it) } / pixels.size,
        pixels.sumOf { android.graphics.Color.green(it) } / pixels.size,
        pixels.sumOf { android.graphics.Color.blue(it) } / pixels.size
    )
}

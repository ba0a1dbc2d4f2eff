/*
 * Pairs a loaded native ad with the unit id it was requested for.
 */
package com.ralbenex.netprotect.titan.ads.admob

import com.google.android.gms.ads.nativead.NativeAd

class AdmobAdEntry(
    val id: String, val admobAd: NativeAd
) {
}

package com.ralbenex.netprotect.utils

import android.content.pm.ApplicationInfo
import lib.common.app.AppContext

fun isDebug(): Boolean = AppContext.get().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

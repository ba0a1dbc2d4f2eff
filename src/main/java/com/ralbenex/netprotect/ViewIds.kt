package com.ralbenex.netprotect

/** The view ids, under the name the screens use. */
typealias ViewIds = R.id

/** The view attributes' indices, under the name the ad view uses. */
typealias NetProtectAttrIds = R.styleable

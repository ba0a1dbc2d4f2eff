package com.ralbenex.netprotect.page.home.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the home list; its itemType picks the row's layout (0 app, 1 banner, 2 tip). */
abstract class HomeItem : MultiItemEntity

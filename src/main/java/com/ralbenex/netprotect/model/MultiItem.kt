package com.ralbenex.netprotect.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of a list with several row types; the adapter decides the type. */
open class MultiItem : MultiItemEntity {
    /**
     * Every row is type 0 unless a subclass overrides this.
     */
    override val itemType: Int
        get() = 0
}

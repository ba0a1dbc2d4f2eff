package com.ralbenex.netprotect.page.home.model

/** The banner row: an ad, or a recommended app where no ad loads. */
class AdBannerItem : HomeItem() {
    /**
     * Type 1 picks the banner layout in the home list.
     */
    override val itemType: Int
        get() = 1
}

package com.ralbenex.netprotect.page.home.model

/** Whether the protection button is offered: enableAction is true while no app has blocks. */
class HomeActionModel(val enableAction: Boolean? = null)

/** The list of apps with blocks, or a request for a recommendation where the banner has no ad. */
class HomeContentModel(val logs: List<HomeItem>? = null, val requestVpnRecommend: Boolean? = null)

/** Today's block count, the data they saved in bytes, or screenEnded: the screen ends. */
class HomeStatisticsModel(val count: Int? = null, val blockedData: Long? = null, val screenEnded: Boolean? = null)

/** screenEnded: the screen ends. */
class HomeTitleModel(val screenEnded: Boolean? = null)

package com.ralbenex.netprotect.page.appdetail.model

/** Asks the ad slot to show an ad. */
class AdModel

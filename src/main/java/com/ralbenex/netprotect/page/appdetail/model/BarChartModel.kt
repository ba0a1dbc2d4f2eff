/*
 * Chart input: the AppBlockItem list that AppDetailBarChartPresenter draws as bars.
 */
package com.ralbenex.netprotect.page.appdetail.model

class BarChartModel(val datas: List<AppBlockItem>)

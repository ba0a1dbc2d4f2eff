/*
 * Carries a list of AppBlockItem values and adds no behavior of its own.
 */
package com.ralbenex.netprotect.page.appdetail.model

class DataListHolder(val datas: List<AppBlockItem>)

package com.ralbenex.netprotect.page.addrule.model

import com.ralbenex.netprotect.page.loglist.model.LogEntry

/** The log entry a rule is made from; null draws nothing. */
class AddRuleModel(val logItem: LogEntry?)

package com.ralbenex.universe.report

import com.ralbenex.universe.utils.Logger

/**
 * The app's one event reporter. There is no analytics service: events go to the log.
 */
fun report(event: String, params: Map<String, String>) {
    // Params print with Map.toString, for example "open {from=home}".
    Logger.i("report", if (params.isEmpty()) event else "$event $params")
}

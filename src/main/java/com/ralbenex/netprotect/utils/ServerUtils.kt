package com.ralbenex.netprotect.utils

import com.ralbenex.universe.utils.getString
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app's server (remote config, recommendations and filter lists) is found at the
 * "server_base_url" setting; with none set nothing is fetched.
 */
fun serverUrl(path: String): String? {
    // A full http or https link is used as given, so only relative paths need the server setting.
    if (path.startsWith("http://") || path.startsWith("https://")) return path
    val base = getString("server_base_url", null) ?: return null
    return URL(URL(base), path).toString()
}

/** The text at path on the server, or null when it can't be had. */
fun fetchText(path: String): String? {
    val url = serverUrl(path) ?: return null
    return try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 20_000
        try {
            // Any status other than 200 gives null, as does any exception below.
            if (connection.responseCode == 200) connection.inputStream.bufferedReader().use { it.readText() } else null
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }
}

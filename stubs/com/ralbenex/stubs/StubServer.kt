/*
 * Stand-in for the app's servers (remote config, app recommendations, filter lists), which can't
 * be had here: a JDK HttpServer on 127.0.0.1 that serves the files of a folder (stubs/server).
 * The launcher and the tests start it and point the "server_base_url" setting at it.
 */
package com.ralbenex.stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class StubServer private constructor(private val server: HttpServer) {

    val baseUrl: String = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    companion object {
        fun start(folder: File): StubServer {
            val root = folder.canonicalFile
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                val file = File(root, exchange.requestURI.path.trimStart('/')).canonicalFile
                if (file.isFile && file.path.startsWith(root.path)) {
                    val body = file.readBytes()
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.use { it.write(body) }
                } else {
                    exchange.sendResponseHeaders(404, -1)
                    exchange.close()
                }
            }
            server.start()
            return StubServer(server)
        }
    }
}

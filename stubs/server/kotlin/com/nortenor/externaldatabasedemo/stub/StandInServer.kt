/*
 * Stand-in for the app's server (connectTest.php, testdatabaseversion.php, api.php?apicall=upload)
 * and for the two web forms (…/formResponse), none of which can be had here. One HTTP server on a
 * free loopback port, working over plain files in its folder: it reads version.txt (the online
 * database version) and places.tsv (the online places), and writes uploads/ (the images sent) and
 * forms/<form>.txt (one line of decoded fields per post). Tests and the start command run it and
 * point the app's address settings at it.
 */
package com.nortenor.externaldatabasedemo.stub

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class StandInServer(val folder: File) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val address: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                val path = exchange.requestURI.path
                when {
                    path.endsWith("/testdatabaseversion.php") -> answer(exchange, 200, File(folder, "version.txt").readText().trim())
                    path.endsWith("/connectTest.php") -> answer(exchange, 200, Gson().toJson(mapOf("listofplaces" to places())))
                    path.endsWith("/api.php") && exchange.requestURI.query == "apicall=upload" -> upload(exchange)
                    path.endsWith("/formResponse") -> form(exchange, path.removeSuffix("/formResponse").substringAfterLast('/'))
                    else -> answer(exchange, 404, "")
                }
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    /** Points the app's address settings here. */
    fun pointAppHere() {
        System.setProperty("places.api.url", address)
        System.setProperty("places.upload.url", address)
        System.setProperty("places.version.url", address + "testdatabaseversion.php")
        System.setProperty("places.report.form.url", address + "forms/report/formResponse")
        System.setProperty("places.suggestion.form.url", address + "forms/suggestion/formResponse")
    }

    /** The lines that were posted to a form, oldest first: each a map of decoded fields. */
    fun posts(form: String): List<Map<String, String>> {
        val file = File(folder, "forms/$form.txt")
        if (!file.exists()) return emptyList()
        return file.readLines().map { line -> line.split('\t').associate { it.substringBefore('=') to it.substringAfter('=') } }
    }

    /** places.tsv's rows, with numbers as numbers and an empty category as none. */
    private fun places(): List<Map<String, Any>> {
        val lines = File(folder, "places.tsv").readLines().filter { it.isNotBlank() }
        val columns = lines.first().split('\t')
        val text = setOf("placeName", "thumbnail", "fullpic", "description", "timestamp")
        return lines.drop(1).map { line ->
            columns.zip(line.split('\t')).filter { it.second.isNotEmpty() }.associate { (column, value) ->
                column to if (column in text) value else value.toBigDecimal()
            }
        }
    }

    private fun upload(exchange: HttpExchange) {
        val parts = multipart(exchange)
        val image = parts["image"]
        if (image?.first == null) {
            answer(exchange, 200, Gson().toJson(mapOf("error" to true, "message" to "Nuotrauka negauta")))
            return
        }
        val file = File(folder, "uploads/" + File(image.first!!).name)
        file.parentFile.mkdirs()
        file.writeBytes(image.second)
        val desc = parts["desc"]?.second?.toString(Charsets.UTF_8) ?: ""
        answer(exchange, 200, Gson().toJson(mapOf("error" to false, "message" to "Nuotrauka „$desc“ įkelta")))
    }

    /** The parts of a multipart/form-data body: name to (file name or null, content). */
    private fun multipart(exchange: HttpExchange): Map<String, Pair<String?, ByteArray>> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
        // ISO-8859-1 maps each byte to one character, so the parts' bytes survive the split.
        val body = exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
        return body.split("--$boundary").mapNotNull { part ->
            val headersEnd = part.indexOf("\r\n\r\n")
            if (headersEnd < 0) return@mapNotNull null
            val headers = part.substring(0, headersEnd)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            name to (fileName to part.substring(headersEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }

    private fun form(exchange: HttpExchange, name: String) {
        val fields = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { it.isNotEmpty() }
            .joinToString("\t") { field ->
                URLDecoder.decode(field.substringBefore('='), "UTF-8") + "=" + URLDecoder.decode(field.substringAfter('='), "UTF-8")
            }
        val file = File(folder, "forms/$name.txt")
        file.parentFile.mkdirs()
        file.appendText(fields + "\n")
        answer(exchange, 200, "")
    }

    private fun answer(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        /** One server for the whole run, over a copy of stubs/server/data, with the app pointed at it. */
        val shared: StandInServer by lazy {
            val folder = File.createTempFile("stand-in-server", "")
            folder.delete()
            File("stubs/server/data").copyRecursively(folder)
            StandInServer(folder).apply { pointAppHere() }
        }
    }
}

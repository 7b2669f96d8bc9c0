package com.bellevio.syveria.tv.support

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/** Starts the back-end stand-in (stubs/backend) and a local MQTT broker for a test run. */
class StandIn(data: String = "stubs/backend/sample.json") : AutoCloseable {
    private val base = File(System.getProperty("project.basedir") ?: ".")
    val mqttPort = freePort()
    private val broker = ProcessBuilder("mosquitto", "-p", mqttPort.toString())
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
    private val server = ProcessBuilder("python3", "stubs/backend/server.py", "--data", data,
        "--port", "0", "--mqtt-port", mqttPort.toString())
        .directory(base).redirectError(ProcessBuilder.Redirect.INHERIT).start()
    val port: Int = BufferedReader(InputStreamReader(server.inputStream)).readLine()
        ?.removePrefix("LISTENING ")?.trim()?.toInt() ?: error("stand-in did not start")
    val url = "http://127.0.0.1:$port/"

    init {
        System.setProperty("oms.base.url", url)
        listOf("soccer_base_url", "sports_base_url").forEach { System.setProperty(it, url) }
        Runtime.getRuntime().addShutdownHook(Thread { close() })
    }

    /** A test's own call on the stand-in's control endpoints (never made by the app). */
    fun control(path: String, json: String? = null): String {
        val connection = URL(url + path.removePrefix("/")).openConnection() as HttpURLConnection
        if (json != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(json.toByteArray()) }
        }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /** The operator's push on the box's topic, as the CAS back end sends it. */
    fun publish(json: String) = MqttClient("tcp://127.0.0.1:$mqttPort", "operator-test", MemoryPersistence()).run {
        connect()
        publish("androidbox", json.toByteArray(), 1, false)
        disconnect()
        close()
    }

    override fun close() {
        server.destroy()
        broker.destroy()
    }

    companion object {
        fun freePort() = ServerSocket(0).use { it.localPort }
    }
}

package com.bellevio.syveria.tv.support

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.nio.file.Files
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/** Starts the back-end stand-in (stubs/backend) and a local MQTT broker, over TLS, for a test run. */
class StandIn(data: String = "stubs/backend/sample.json") : AutoCloseable {
    private val base = File(System.getProperty("project.basedir") ?: ".")
    val mqttPort = freePort()
    private val broker = ProcessBuilder("mosquitto", "-c", File(tls, "broker-$mqttPort.conf").apply {
        writeText("listener $mqttPort 127.0.0.1\ncertfile $tls/cert.pem\nkeyfile $tls/key.pem\nallow_anonymous true\n")
    }.path)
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
    fun publish(json: String) = MqttClient("ssl://127.0.0.1:$mqttPort", "operator-test", MemoryPersistence()).run {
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

        /** The brokers' key and certificate for 127.0.0.1, made once a run; the JVM's trust store holds the certificate. */
        private val tls: File by lazy {
            val dir = Files.createTempDirectory("broker-tls").toFile()
            fun run(vararg command: String) = check(ProcessBuilder(*command).directory(dir).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0) { "${command[0]} failed" }
            run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "key.pem", "-out", "cert.pem",
                "-days", "2", "-subj", "/CN=127.0.0.1", "-addext", "subjectAltName=IP:127.0.0.1")
            run("keytool", "-importcert", "-noprompt", "-alias", "broker", "-file", "cert.pem",
                "-keystore", "trust.p12", "-storetype", "PKCS12", "-storepass", "stand-in")
            // readable by the broker, which drops to its own user when started as root
            dir.setExecutable(true, false)
            listOf(dir, File(dir, "key.pem")).forEach { it.setReadable(true, false) }
            System.setProperty("javax.net.ssl.trustStore", File(dir, "trust.p12").path)
            System.setProperty("javax.net.ssl.trustStorePassword", "stand-in")
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            dir
        }
    }
}

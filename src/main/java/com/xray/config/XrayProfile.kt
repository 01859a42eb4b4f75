package com.xray.config

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** A VLESS server profile and the Xray core config built from it. */
class XrayProfile(
    val name: String,
    val address: String,
    val coreType: String,
    val uuid: String?,
    val security: String?,
) {
    /** The server part of address ("host:port", IPv6 hosts in brackets). */
    class ServerConfig(val host: String, val port: Int) {
        val domainAndPort get() = if (':' in host) "[$host]:$port" else "$host:$port"
    }

    /** null when address has no host or no valid port. */
    fun parseServerConfig(): ServerConfig? {
        val colon = address.lastIndexOf(':')
        if (colon <= 0) return null
        val host = address.substring(0, colon).removePrefix("[").removeSuffix("]")
        val port = address.substring(colon + 1).toIntOrNull() ?: return null
        return if (host.isBlank() || port !in 1..65535) null else ServerConfig(host, port)
    }

    /** The core's JSON config; null without a uuid, which the core needs as the user id. */
    fun buildRuntimeConfig(context: Context, server: ServerConfig): String? {
        val id = uuid ?: return null
        val user = JSONObject().put("id", id).put("encryption", "none")
        val vnext = JSONObject().put("address", server.host).put("port", server.port)
            .put("users", JSONArray().put(user))
        val outbound = JSONObject().put("tag", name).put("protocol", "vless")
            .put("settings", JSONObject().put("vnext", JSONArray().put(vnext)))
            .put("streamSettings", JSONObject().put("security", security ?: "none"))
        return JSONObject()
            .put("core", coreType)
            .put("log", JSONObject().put("loglevel", "warning")
                .put("error", File(context.filesDir, "xray.log").path))
            .put("outbounds", JSONArray().put(outbound))
            .toString()
    }

    companion object {
        val UUID_PATTERN = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")
    }
}

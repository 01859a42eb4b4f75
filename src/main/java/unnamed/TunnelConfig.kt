package unnamed

import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Modifier

// The tunnel config chosen on the screen; profile is what the tunnel service starts with, xray (when
// set) what the Xray backend launches with instead.
class TunnelConfig(val id: Long, val name: String, val mode: String, val profile: VpnProfile, val xray: VpnConfig?) {
    companion object {
        // The SSH modes by the name a config gives; any other name is kept as a CustomMode.
        private val modes = listOf(DirectMode.INSTANCE, WebSocketMode.INSTANCE, SslMode.INSTANCE, UdpMode.INSTANCE, UdpTlsMode.INSTANCE,
            UdpProxyMode.INSTANCE, UdpTlsProxyMode.INSTANCE, XhttpMode.INSTANCE, BhttpMode.INSTANCE, DnsttMode.INSTANCE)

        // The fetched config: a JSON array of tunnel configs (id, name, mode). The other keys fill the
        // SSH profile's fields of the same names ("settings" its settings, "bhttp" in it the BHTTP
        // section); an "xray" object (address, coreType, uuid, security) makes it an Xray config.
        fun parseAll(text: String): List<TunnelConfig> {
            val array = JSONArray(text)
            return (0 until array.length()).map { i ->
                val entry = array.getJSONObject(i)
                val name = entry.getString("name")
                val mode = entry.getString("mode")
                val profile = fill(VpnProfile(), entry)
                profile.type = modes.firstOrNull { it.name == mode } ?: CustomMode(mode)
                val xray = entry.optJSONObject("xray")?.let {
                    VpnConfig(name, it.getString("address"), it.optString("coreType", null), it.optString("uuid", null), it.optString("security", null))
                }
                TunnelConfig(entry.getLong("id"), name, mode, profile, xray)
            }
        }

        // Sets each public field that the object has a key for; a missing key keeps the class's default.
        private fun <T : Any> fill(target: T, values: JSONObject): T {
            for (field in target.javaClass.fields) {
                if (Modifier.isStatic(field.modifiers) || !values.has(field.name)) continue
                val value = values.get(field.name)
                field.set(target, when {
                    value is JSONObject -> fill(field.get(target) ?: field.type.getConstructor().newInstance(), value)
                    value is JSONArray -> (0 until value.length()).map { value.get(it) }.toMutableList()
                    field.type == Int::class.javaPrimitiveType || field.type == Int::class.javaObjectType -> (value as Number).toInt()
                    field.type == Long::class.javaPrimitiveType -> (value as Number).toLong()
                    else -> value
                })
            }
            return target
        }
    }
}

// Stand-in for the engine's JSON helpers, on kotlinx-serialization-json.
package rs.lib.mp.json

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

object JsonUtil {
    fun getLong(json: JsonObject?, key: String, default: Long) = json?.get(key)?.jsonPrimitive?.longOrNull ?: default
}

// Stands in for the platform's HTTP API server, which can't be had here: this file undoes the
// app's two encodings of a request's parameters (the one form field "p").
package apistub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.util.Base64
import java.util.TreeMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decodes "p".
 *
 * Which mode: p is taken as mode 2 when its Base64 bytes decrypt with the AES key (valid
 * PKCS5 padding) to UTF-8 text that is a JSON object; otherwise it is tried as mode 1 (XOR).
 * A mode-2 object with a missing or wrong Sign is refused rather than retried as mode 1.
 * Mode 1 counts only when the XORed bytes are valid UTF-8 of the form k=v(&k=v)* with
 * identifier-like keys. Either way the params must hold a non-empty "ac".
 */
internal class ParamCodec(private val xorKey: String, private val signKey: String, aesKey: String) {

    sealed class Decoded {
        class Ok(val mode: Int, val params: Map<String, String>) : Decoded()
        class Bad(val reason: String) : Decoded()
    }

    private val aesKeyBytes = aesKey.toByteArray(Charsets.UTF_8)

    init {
        require(xorKey.isNotEmpty()) { "xorKey must not be empty" }
        require(aesKeyBytes.size == 16) { "aesKey must be 16 bytes (it is the IV too)" }
    }

    fun decode(rawP: String): Decoded {
        // Base64 has no blanks: a blank is a '+' that reached us unescaped in a form body.
        val p = rawP.replace(' ', '+').trim()
        val bytes = try {
            Base64.getMimeDecoder().decode(p)
        } catch (e: IllegalArgumentException) {
            return Decoded.Bad("参数错误")
        }
        if (bytes.isEmpty()) return Decoded.Bad("参数错误")

        val json = mode2Object(bytes)
        if (json != null) {
            val params = LinkedHashMap<String, String>()
            for ((k, v) in json.entrySet()) {
                params[k] = if (v.isJsonNull) "" else if (v.isJsonPrimitive) v.asString else v.toString()
            }
            val sign = params.remove("Sign") ?: return Decoded.Bad("签名错误")
            if (!sign.equals(sign(params), ignoreCase = true)) return Decoded.Bad("签名错误")
            if (params["ac"].isNullOrEmpty()) return Decoded.Bad("参数错误")
            return Decoded.Ok(2, params)
        }

        val params = mode1Params(bytes) ?: return Decoded.Bad("参数错误")
        if (params["ac"].isNullOrEmpty()) return Decoded.Bad("参数错误")
        return Decoded.Ok(1, params)
    }

    /** Lowercase hex md5 of the params sorted by key, joined as k=v with "&", plus "&SignKey=<key>". */
    fun sign(params: Map<String, String>): String {
        val text = joinParams(TreeMap(params)) + "&SignKey=" + signKey
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    private fun mode2Object(bytes: ByteArray): JsonObject? {
        if (bytes.size % 16 != 0) return null
        val plain = try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKeyBytes, "AES"), IvParameterSpec(aesKeyBytes))
            cipher.doFinal(bytes)
        } catch (e: GeneralSecurityException) {
            return null
        }
        val text = strictUtf8(plain) ?: return null
        return try {
            val el = JsonParser.parseString(text)
            if (el.isJsonObject) el.asJsonObject else null
        } catch (e: Exception) {
            null
        }
    }

    private fun mode1Params(bytes: ByteArray): Map<String, String>? {
        val key = xorKey.toByteArray(Charsets.UTF_8)
        val plain = ByteArray(bytes.size) { i -> (bytes[i].toInt() xor key[i % key.size].toInt()).toByte() }
        val text = strictUtf8(plain) ?: return null
        val params = LinkedHashMap<String, String>()
        for (piece in text.split('&')) {
            val eq = piece.indexOf('=')
            if (eq <= 0) return null
            val k = piece.substring(0, eq)
            if (!KEY.matches(k)) return null
            params[k] = piece.substring(eq + 1)
        }
        return params
    }

    private fun strictUtf8(bytes: ByteArray): String? = try {
        Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes)).toString()
    } catch (e: CharacterCodingException) {
        null
    }

    companion object {
        private val KEY = Regex("[A-Za-z_][A-Za-z0-9_]*")

        fun joinParams(params: Map<String, String>): String =
            params.entries.joinToString("&") { "${it.key}=${it.value}" }
    }
}

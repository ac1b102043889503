package a.b.c.d.e.http.ext

import android.util.Base64
import co.galrilor.android.test.login.LoginUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object OkExt {
    /**
     * One shared client, so requests reuse its connection pool. It waits 15 s to connect and 30 s
     * for reads.
     */
    val kClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    val kGson = Gson()

    /** Bit n (1-based) of a request's reqFlag, e.g. n = 3 is 0x04. */
    fun fetchReqFlag(flag: Int, n: Int): Boolean = flag and (1 shl (n - 1)) != 0

    /** A cached url without surrounding blanks or trailing "/". */
    fun trimUrl(url: String): String = url.trim().trimEnd('/')

    /** Fills list with the urls of a rotation list cached as a JSON array. */
    fun fillUrlList(urlListStr: String, list: ArrayList<String>) {
        // Text that is not a JSON array of strings adds nothing and leaves list as it was.
        try {
            val urls: List<String?>? = kGson.fromJson(urlListStr, object : TypeToken<List<String?>>() {}.type)
            // Null entries and urls that trim to empty are dropped, e.g. [" h/ ", null, "/"] adds
            // only "h".
            urls?.filterNotNull()?.map { trimUrl(it) }?.filter { it.isNotEmpty() }?.let { list.addAll(it) }
        } catch (e: Exception) {
        }
    }

    /**
     * Lowercase hex, two digits per byte, so always 32 characters.
     */
    fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    fun aesCode(s: String, k: String): String = AesUtils.enCrypt(s, k)

    /** Mode 1: the text's bytes XORed with the key's bytes in turn, in Base64 without line breaks. */
    fun xorCode(s: String, k: String): String {
        val b = s.toByteArray()
        val key = k.toByteArray()
        // Key bytes repeat: with a 3-byte key, text byte 3 uses key byte 0 again.
        for (i in b.indices) b[i] = (b[i].toInt() xor key[i % key.size].toInt()).toByte()
        return Base64.encodeToString(b, Base64.NO_WRAP)
    }
}

/** True when this plug-in runs in the host app itself rather than in a skinned copy of it. */
fun noMaJiaInit(): Boolean = LoginUtil.getCacheValue("check-app-isHost", "1") == "1"

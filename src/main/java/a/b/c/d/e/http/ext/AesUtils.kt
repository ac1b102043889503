package a.b.c.d.e.http.ext

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesUtils {
    /**
     * AES加密，密钥同时用作 IV
     *
     * @param v 加密字符串
     * @param k 密钥
     * @return Base64 编码的密文
     */
    fun enCrypt(v: String, k: String): String {
        // The key bytes also serve as the CBC IV, which must be 16 bytes, so k must encode to
        // exactly 16 UTF-8 bytes or init throws.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keySpec = SecretKeySpec(k.toByteArray(), "AES")
        val ivSpec = IvParameterSpec(k.toByteArray())
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        // Base64.DEFAULT inserts line breaks into the output, and the decode in deCrypt accepts
        // them.
        return String(Base64.encode(cipher.doFinal(v.toByteArray()), Base64.DEFAULT))
    }

    /**
     * AES解密，密钥同时用作 IV
     *
     * @param v 解密字符串（Base64 编码）
     * @param k 密钥
     * @return 明文
     */
    fun deCrypt(v: String, k: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keySpec = SecretKeySpec(k.toByteArray(), "AES")
        val ivSpec = IvParameterSpec(k.toByteArray())
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        return String(cipher.doFinal(Base64.decode(v, Base64.DEFAULT)))
    }
}

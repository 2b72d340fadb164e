/*
 * Defines the Room user row and the PBKDF2 helper that makes its stored password string.
 */
package com.zenmeria.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

//用户，以手机号为主键；密码只存 hashPwd 的加盐摘要；头像为本地图片路径，初始为空
@Entity
data class User(@PrimaryKey val phone: String, var name: String, var pwd: String) {
    /**
     * Set after construction, yet Room still maps it as a column.
     */
    var avatar: String = ""

    companion object {
        //PBKDF2 摘要，存为 "盐:摘要"；核对时以所存的盐重算
        fun hashPwd(pwd: String, salt: String = hex(ByteArray(16).also { SecureRandom().nextBytes(it) })): String {
            // The salt's hex text bytes salt the hash: 16 random bytes give 32 hex digits, and the
            // 256-bit key gives 64 digits after the colon.
            val spec = PBEKeySpec(pwd.toCharArray(), salt.toByteArray(), 10000, 256)
            return salt + ":" + hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded)
        }

        private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
    }
}

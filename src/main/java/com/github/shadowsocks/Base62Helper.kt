package com.github.shadowsocks

import java.math.BigInteger

/** Base62 text (0-9, A-Z, a-z) of the manual API keys: a big-endian number holding UTF-8 bytes. */
class Base62Helper {
    companion object {
        private const val ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        private val BASE = BigInteger.valueOf(62)

        fun decode(text: String): String {
            var number = BigInteger.ZERO
            for (c in text.trim()) {
                val digit = ALPHABET.indexOf(c)
                require(digit >= 0) { "not Base62: $c" }
                number = number.multiply(BASE).add(BigInteger.valueOf(digit.toLong()))
            }
            val bytes = number.toByteArray()
            // toByteArray() adds a leading zero byte when the top bit is set
            val start = if (bytes.size > 1 && bytes[0].toInt() == 0) 1 else 0
            return String(bytes, start, bytes.size - start, Charsets.UTF_8)
        }
    }
}

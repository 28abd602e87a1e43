/*
 * decrypt returns the very String it is given, whatever its content.
 */
package com.beldanor.terapevt.crypto

/**
 * Placeholder: no working decoder is written here, so the stored text is handed on unchanged.
 * The bundled content base stores its texts as they are shown.
 */
object AesDecryptor {
    fun decrypt(text: String): String {
        return text
    }
}

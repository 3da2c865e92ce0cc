package app.network

import java.util.Base64

/** Encodes a text's UTF-8 bytes in Base64 (the SPI connector's encoding of a project's content). */
object Base64Encoder : (String) -> String {
    override fun invoke(text: String): String =
        Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))
}

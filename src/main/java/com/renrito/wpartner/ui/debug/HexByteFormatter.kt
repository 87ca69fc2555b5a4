/*
 * Formats a byte as two lowercase hex digits; -1 gives "ff".
 */
package com.renrito.wpartner.ui.debug

internal object HexByteFormatter : (Byte) -> String {
    override fun invoke(byte: Byte): String {
        return String.format("%02x", byte)
    }
}

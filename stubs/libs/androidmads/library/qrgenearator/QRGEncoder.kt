/*
 * Stand-in for the QRGenerator library's QRGEncoder (androidmads.library.qrgenearator), which no
 * registry here serves. Written from this project's calls, not from the library: encodes the
 * text into a black-on-white QR code bitmap of dimension × dimension pixels, handing the encoding
 * on to zxing's core. The bitmap is null when there is no text to encode.
 */
package androidmads.library.qrgenearator

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

class QRGEncoder(
    private val data: String?,
    @Suppress("UNUSED_PARAMETER") bundle: Bundle?,
    private val type: String,
    private val dimension: Int
) {
    val bitmap: Bitmap?
        get() {
            if (data.isNullOrEmpty() || type != QRGContents.Type.TEXT || dimension <= 0) return null
            val matrix = QRCodeWriter().encode(
                data, BarcodeFormat.QR_CODE, dimension, dimension,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")
            )
            val width = matrix.width
            val height = matrix.height
            val pixels = IntArray(width * height) { index ->
                if (matrix.get(index % width, index / width)) Color.BLACK else Color.WHITE
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }
}

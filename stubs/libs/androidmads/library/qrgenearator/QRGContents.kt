/*
 * Stand-in for the QRGenerator library's QRGContents (androidmads.library.qrgenearator), which no
 * registry here serves. Written from this project's calls, not from the library: the kinds of
 * content QRGEncoder encodes (the project encodes plain text).
 */
package androidmads.library.qrgenearator

object QRGContents {
    object Type {
        const val TEXT = "TEXT_TYPE"
    }
}

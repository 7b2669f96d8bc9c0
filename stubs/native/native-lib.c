/*
 * Stand-in for the maker's native library libnative-lib (not the library): an empty shared library,
 * built by the build with gcc, so that System.loadLibrary("native-lib") in SharedApplication loads.
 * The stream decryption that the real library carries is stood in for by
 * stubs/libs/com/syveria/framework/NativeInterface.kt.
 */

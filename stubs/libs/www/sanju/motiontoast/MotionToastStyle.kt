/*
 * Stand-in for the MotionToast library's MotionToastStyle (www.sanju.motiontoast), which no
 * registry here serves. Written from this project's calls, not from the library: the kind of
 * message a MotionToast shows.
 */
package www.sanju.motiontoast

enum class MotionToastStyle {
    INFO
}

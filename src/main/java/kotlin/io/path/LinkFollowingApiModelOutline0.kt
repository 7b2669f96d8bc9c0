/*
 * Wraps single calls on Android views, Material components and java.nio in static methods; apart
 * from the empty doNothing, each one passes its arguments to one call and returns that call's
 * result unchanged. The object holds no state, so its methods can be called independently and in
 * any order.
 */
package kotlin.io.path

import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import android.widget.FrameLayout
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.search.SearchBar
import com.google.android.material.textfield.TextInputLayout
import java.nio.file.FileSystemException

object LinkFollowingApiModelOutline0 {
    @JvmStatic
    fun getSnackbarRootWindowInsets(snackbarBaseLayout: FrameLayout): WindowInsets? {
        // The nullable insets are returned as they are, with no fallback value.
        return snackbarBaseLayout.rootWindowInsets
    }

    @JvmStatic
    fun getTextInputAutofillId(textInputLayout: TextInputLayout): AutofillId? {
        return textInputLayout.autofillId
    }

    @JvmStatic
    fun newFileSystemException(str: String?): FileSystemException {
        // Only builds the exception; the caller decides whether to throw it, and a null message is
        // passed through.
        return FileSystemException(str)
    }

    /**
     * The body is empty, so a call has no effect.
     */
    @JvmStatic
    fun doNothing() {
    }

    @JvmStatic
    fun setNavItemDefaultFocusHighlightEnabled(navigationBarItemView: NavigationBarItemView, z: Boolean) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(z)
    }

    @JvmStatic
    fun setSearchBarHandwritingBoundsOffsets(searchBar: SearchBar, f: Float, f2: Float, f3: Float, f4: Float) {
        searchBar.setHandwritingBoundsOffsets(f, f2, f3, f4)
    }

    @JvmStatic
    fun setSearchBarHandwritingDelegatorCallback(searchBar: SearchBar, runnable: Runnable?) {
        // A null runnable is handed on unchanged.
        searchBar.setHandwritingDelegatorCallback(runnable)
    }

    @JvmStatic
    fun provideTextInputAutofillStructure(textInputLayout: TextInputLayout, viewStructure: ViewStructure, i: Int) {
        // The flags value i is passed through untouched.
        textInputLayout.onProvideAutofillStructure(viewStructure, i)
    }

    @JvmStatic
    fun provideTextInputAutofillVirtualStructure(textInputLayout: TextInputLayout, viewStructure: ViewStructure, i: Int) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, i)
    }
}

/*
 * Shows a dialog fragment that inflates its view binding and holds an optional Int callback,
 * selectionListener, that callers may set. Once the view exists it checks the arguments for the
 * filter keys languages, years, ratings and countries.
 */
package com.syveria.android.tv.fragment.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.databinding.MediaFilterDialogBinding

class MediaFilterDialog : DialogFragment() {

    private var _binding: MediaFilterDialogBinding? = null

    private val binding
        get() = _binding

    var selectionListener: SharedCallback<Int>? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = MediaFilterDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The when takes only the first key present, in the order languages, years, ratings,
        // countries; missing arguments match no branch.
        when {
            arguments?.containsKey("languages") == true -> {

            }
            arguments?.containsKey("years") == true -> {

            }
            arguments?.containsKey("ratings") == true -> {

            }
            arguments?.containsKey("countries") == true -> {

            }
        }
    }
}

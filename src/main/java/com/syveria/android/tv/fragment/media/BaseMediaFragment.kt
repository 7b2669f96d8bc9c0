/*
 * Declares an abstract fragment base that joins BaseFragment with the MediaDataItemListener
 * callbacks.
 */
package com.syveria.android.tv.fragment.media

import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MediaDataItemListener

@Suppress("FunctionName")
abstract class BaseMediaFragment : BaseFragment(), MediaDataItemListener

package com.bellevio.syveria.tv.support

import android.content.res.Resources
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowResources

import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * A TV screen is never in touch mode: Android TV's framework sets config_defaultInTouchMode to
 * false, and a view that is not yet attached reads that value (View.isInTouchMode). Robolectric
 * carries the phone's value, so a focus request made before attaching would fail only here.
 * Used as @Config(shadows = [TvScreen::class]).
 */
@Implements(Resources::class)
class TvScreen : ShadowResources() {
    @RealObject
    private lateinit var resources: Resources

    @Implementation
    protected fun getBoolean(id: Int): Boolean =
        if (id == touchMode) false else reflector(Direct::class.java, resources).getBoolean(id)

    @ForType(Resources::class)
    private interface Direct {
        @org.robolectric.util.reflector.Direct
        fun getBoolean(id: Int): Boolean
    }

    private val touchMode by lazy { Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android") }
}

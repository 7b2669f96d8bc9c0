package com.bellevio.syveria.tv.support

import android.content.res.Resources
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * A TV has no touch screen and is not in touch mode. A view that is not yet attached reads the
 * framework value config_defaultInTouchMode (View.isInTouchMode), which is false on a TV and which
 * Robolectric takes from a phone (true), so a focus request made before attaching fails only here.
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

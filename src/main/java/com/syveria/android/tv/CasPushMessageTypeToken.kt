/*
 * Supplies Gson with the CasPushMessage type for parsing stored JSON.
 */
package com.syveria.android.tv

import com.google.gson.reflect.TypeToken
import com.syveria.android.sdk.model.CasPushMessage

class CasPushMessageTypeToken : TypeToken<CasPushMessage>() {

}

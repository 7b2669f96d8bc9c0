/*
 * Reads and writes WalletResponse with both keys optional: a missing key and an explicit JSON null
 * both yield null, so callers cannot tell them apart. Each field delegates to an adapter resolved
 * from the Moshi instance, and unknown keys are skipped.
 */
package com.syveria.android.sdk.network.request

import com.syveria.android.sdk.model.UserWallet
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class WalletResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WalletResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("wallet", "data")

  private val nullableUserWalletAdapter: JsonAdapter<UserWallet?> =
      moshi.adapter(UserWallet::class.java, emptySet(), "wallet")

  /**
   * The list type is built with Types.newParameterizedType because List<PaymentTransaction> loses
   * its element type at runtime, and Moshi needs that type to pick the element adapter.
   */
  private val nullableListOfPaymentTransactionAdapter: JsonAdapter<List<PaymentTransaction>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PaymentTransaction::class.java),
      emptySet(), "data")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("WalletResponse").append(')') }

  public override fun fromJson(reader: JsonReader): WalletResponse {
    reader.beginObject()
    var wallet: UserWallet? = null
    var data: List<PaymentTransaction>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> wallet = nullableUserWalletAdapter.fromJson(reader)
        1 -> data = nullableListOfPaymentTransactionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WalletResponse(
        wallet = wallet,
        data = data,
    )
  }

  public override fun toJson(writer: JsonWriter, value: WalletResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("wallet")
    // Whether a null wallet or data appears as an explicit null key depends on the writer's
    // serializeNulls setting.
    nullableUserWalletAdapter.toJson(writer, value.wallet)
    writer.name("data")
    nullableListOfPaymentTransactionAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}

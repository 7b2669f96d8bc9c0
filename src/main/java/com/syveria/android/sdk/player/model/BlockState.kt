package com.syveria.android.sdk.player.model

/**
 * State that a BlockMessage stands for; DEFAULT is the plain block view.
 */
enum class BlockState {
    DEFAULT
}

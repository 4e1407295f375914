/*
 * Holds two branches that dispatch on caseIndex, cast the four untyped fields to the types that
 * branch needs and forward them to a single call. Case 1 returns Unit after its call, case 4
 * returns the fragment call's result, and every other index returns Unit.
 */
package app.billing

import app.evsator.DesktopPaymentMethodWithMerchantConfig
import app.evsator.PurchaseManager
import app.evsator.ProductType
import app.evsator.ResultDispatcher
import app.evsator.VideoPiece
import app.fragments.phrasesMaster.PhrasesMasterKeyboardWorkFragment
import app.layouts.SpacerView
import kotlin.jvm.internal.Ref

/**
 * Branches of PlaybackProgressObserver that no app code creates (created: 0 by
 * PurchaseResultHandler, 2 by ResultCallback kind 2); kept aside, not built: see README.
 */
private class PlaybackProgressObserverLeftOut(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val caseIndex: Int) {
    private fun leftOutKinds(): Any? {
        when (caseIndex) {
            1 -> {
                val purchaseManager = first as PurchaseManager
                val config = second as ProductType
                val configPair = third as ResultDispatcher
                // A field of the wrong type makes its cast throw ClassCastException before any
                // call is made.
                val callback = fourth as Function0<Unit>

                purchaseManager.setDefaultCurrency(config, configPair, callback)
                return Unit
            }
            4 -> {
                val phrasesMasterKeyboardWorkFragment = first as PhrasesMasterKeyboardWorkFragment
                val objectRef = second as Ref.ObjectRef<Any?>
                val videoPiece = third as VideoPiece
                val spacerView = fourth as SpacerView

                return PhrasesMasterKeyboardWorkFragment.onEditTextChanged(phrasesMasterKeyboardWorkFragment, objectRef, videoPiece, spacerView)
            }
        }
        // Any caseIndex other than 1 or 4 does nothing.
        return Unit
    }
}

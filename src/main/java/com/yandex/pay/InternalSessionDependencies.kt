package com.yandex.pay

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

///
/// Holds the optional session id of a payment session.
@Parcelize
internal data class InternalSessionDependencies(
    val sessionId: String? = null,
) : Parcelable

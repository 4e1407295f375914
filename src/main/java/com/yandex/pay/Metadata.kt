package com.yandex.pay

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

///
/// Metadata wraps a raw string value.
@Serializable
@Parcelize
public class Metadata(val value: String) : Parcelable

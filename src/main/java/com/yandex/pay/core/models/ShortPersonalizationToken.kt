/*
 * Wraps a token string and gives it equality and hashing by that string alone, so instances
 * holding the same value are equal and can key sets and maps.
 */
package com.yandex.pay.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
public class ShortPersonalizationToken(public val value: String) : Parcelable {

    public override fun equals(other: Any?): Boolean = when {
        other !is ShortPersonalizationToken -> false
        value != other.value -> false
        else -> true
    }

    public override fun hashCode(): Int = value.hashCode()

    public override fun toString(): String = "ShortPersonalizationToken(value=$value)"

}

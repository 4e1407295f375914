/*
 * Wraps a merchant id string; toString gives MerchantId(value=...).
 */
package app.pay.core

public data class MerchantId(
    val value: String,
) {
    override fun toString(): String = "MerchantId(value=$value)"
}

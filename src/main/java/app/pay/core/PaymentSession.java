/*
 * Marker type for a payment session; it declares no methods.
 */
package app.pay.core;

public interface PaymentSession {
}

package ru.cloudpayments.sdk.configuration;

/**
 * Stand-in for the CloudPayments SDK's payment data (ru.cloudpayments.sdk), which no registry
 * here serves: it only holds the order's id and amount.
 */
public class PaymentData {
    private final String invoiceId;
    private final String amount;

    public PaymentData(String invoiceId, String amount) {
        this.invoiceId = invoiceId;
        this.amount = amount;
    }
}

package ru.cloudpayments.sdk.configuration;

/**
 * Stand-in for the CloudPayments SDK's payment configuration (ru.cloudpayments.sdk), which no
 * registry here serves: it only holds what the app passes in.
 */
public class PaymentConfiguration {
    private final String publicId;
    private final PaymentData paymentData;
    private final Object scanner;

    public PaymentConfiguration(String publicId, PaymentData paymentData, Object scanner) {
        this.publicId = publicId;
        this.paymentData = paymentData;
        this.scanner = scanner;
    }
}

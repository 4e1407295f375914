package app.serializer

import kotlinx.serialization.KSerializer
import providers.ProviderFactory

/**
 * The state of a Yandex Pay order or transaction, as the payment-status endpoint reports it.
 */
public enum class SimplifiedPaymentStatus {
  SUCCESS,
  FAILED,
  CANCELLED;

  public companion object {
    /** Built on first use by ProviderFactory(5), the enum's serializer. */
    @JvmField
    public val serializer: Lazy<Any?> = lazy(LazyThreadSafetyMode.PUBLICATION, ProviderFactory(5))

    @Suppress("UNCHECKED_CAST")
    public fun serializer(): KSerializer<SimplifiedPaymentStatus> =
        serializer.value as KSerializer<SimplifiedPaymentStatus>
  }
}

/*
 * Holds a promotion's price, base price, end timestamp and payment URL as a value type with
 * field-by-field equality.
 */
package app.evsator

// MARK: - BF2025Info
class BF2025Info(
	@JvmField val actionProductPrice: Int,
	@JvmField val actionProductBasePrice: Int,
	val actionFinishTs: Long,
	@JvmField val paymentURL: String
) {
	/**
	 * Two instances are equal when all four fields match, and the order of the checks does not
	 * change the result.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is BF2025Info) return false
		return actionFinishTs == other.actionFinishTs &&
				actionProductPrice == other.actionProductPrice &&
				actionProductBasePrice == other.actionProductBasePrice &&
				paymentURL == other.paymentURL
	}

	override fun hashCode(): Int {
		// the promotion screen is always shown, so its flag is the constant true
		var result = true.hashCode()
		// Each field is folded in with the multiplier 31, so equal objects always give equal
		// hashes.
		result = (31 * result + actionFinishTs.hashCode())
		result = (31 * result + actionProductPrice.hashCode())
		result = (31 * result + actionProductBasePrice.hashCode())
		result = (31 * result + paymentURL.hashCode())
		return result
	}

	override fun toString(): String {
		// showPromotionScreen is printed as a fixed true, which matches the constant seed used in
		// hashCode.
		return "BF2025Info(showPromotionScreen=true, actionFinishTs=$actionFinishTs, actionProductPrice=$actionProductPrice, actionProductBasePrice=$actionProductBasePrice, paymentURL=$paymentURL)"
	}

}

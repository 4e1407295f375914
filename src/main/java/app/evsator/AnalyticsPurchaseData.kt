/*
 * Turns a Product and a transaction id into the values a purchase analytics event needs, then
 * re-exposes them through getters named for that event. Store purchases take price and full amount
 * from micros; other platforms parse them from text or stats, so either may be null when parsing
 * fails.
 */
package app.evsator

/**
 * Класс для хранения данных об оплате
 */
data class AnalyticsPurchaseData(val purchaseInfo: Product, val transactionId: String) {

    val purchaseId: String = purchaseInfo.position.toString()
    val productId: String = purchaseInfo.sku
    /**
     * Case-insensitive: a sku such as "Mentor_12m" goes to the lessons tariff group, and any other
     * sku goes to the no-lessons group.
     */
    val category: String = if (productId.contains("mentor", true))
        "Тарифы с уроками" else "Тарифы без уроков"
    val appName: String = "LinguaTrail"

    // Store prices come in micros
    val price: Double? = if (purchaseInfo.platform == PlatformType.STORE)
        (purchaseInfo.objDefaultPrice?.microsPrice?.toDouble() ?: 0.0) / 1E06
    else purchaseInfo.learnerCountText.toDoubleOrNull()
    val amount: Double? = if (purchaseInfo.platform == PlatformType.STORE)
        (purchaseInfo.fullPrice?.microsPrice?.toDouble() ?: 0.0) / 1E06
    else (purchaseInfo.stats?.total?.toString() ?: "0").toDoubleOrNull()
    val currency = purchaseInfo.currencyCode

    @Suppress("unused")
    val priceValue = price?.toDouble() ?: 0.0

    val referrer = ""
    val analyticsType = "2"

    // The names the purchase event reads.
    val itemId: String get() = purchaseId
    val itemName: String get() = productId
    val itemCategory: String get() = category
    val itemBrand: String get() = appName
    val originalPrice: Double? get() = amount
    val value: Double get() = priceValue
    val coupon: String get() = referrer
    val affiliation: String get() = analyticsType
}

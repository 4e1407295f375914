package app.evsator

/**
 * Where a product is sold, serialized as "app.EvsaTor.StoreType": the app store, the desktop
 * store (prices in roubles), or the free Master of English offer added on the device.
 */
enum class PlatformType {
    STORE,
    DESKTOP,
    MASTER_OF_ENGLISH,
}

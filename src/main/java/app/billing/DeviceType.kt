package app.billing

/**
 * The store the build is published in. Callers read the ordinal: 1 Google Play, 2 AppGallery,
 * 3 RuStore.
 */
enum class DeviceType {
    APPSTORE,
    GOOGLE,
    HUAWEI,
    RUSTORE,
}

// Statements of HttpClientFactory.createClient that install Ktor plugins standing nowhere (io.ktor.client.plugins.auth.zzh
// with a "verbose" option, xp.zzj): no Ktor 3.1.3 module on the path has such a plugin, and nothing calls createClient.
// Kept aside, not built: see README.
package app.billing

private fun io.ktor.client.HttpClientConfig<*>.leftOutStatements() {
    // stood in createClient before install(HttpTimeout) (HttpClientFactory.kt:25-26)
    // Verbose only in debug builds.
    install(io.ktor.client.plugins.auth.zzh) { verbose = BuildConfig.DEBUG }
    // stood in createClient after install(HttpTimeout) (HttpClientFactory.kt:33)
    install(xp.zzj) {}
}

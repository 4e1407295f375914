package app.billing

object HttpClientFactory {

    @JvmField
    var isVerbose: Boolean = false

    @JvmField
    var isStrict: Boolean = false

    @JvmField
    val pending = ArrayList<() -> Unit>()

    fun createClient(store: wp.zzd?): op.zze {
        return op.zze(op.zzi.zza_2) {
            // Verbose only in debug builds.
            install(io.ktor.client.plugins.auth.zzh) { verbose = BuildConfig.DEBUG }
            install(up.zzar) {
                // All three timeouts are 15 seconds.
                requestTimeoutMillis = 15_000L
                connectTimeoutMillis = 15_000L
                socketTimeoutMillis = 15_000L
            }
            install(xp.zzj) {}
            // The wp.zzl plugin is installed only when a store is given.
            if (store != null) install(wp.zzl) { this.store = store }
        }
    }

    fun buildUrl(host: String): eq.zzas {
        val builder = eq.zzam()
        // The scheme is always prepended, so host must not include one.
        eq.zzao.zzb(builder, "https://$host")
        return builder.zzb()
    }
}

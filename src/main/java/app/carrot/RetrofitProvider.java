/*
 * Builds a complete Retrofit instance on each get call from a builder taken from builderProvider
 * and the settings in ApiConfig. It creates a fresh OkHttp client with a 60-second write timeout,
 * a logging interceptor and an AuthInterceptor, then sets the base URL, a Gson converter using the
 * config's deserializers, and an RxJava2 call adapter.
 */
package app.carrot;

import checks.PlayerHolder;

import inject.Provider;
import inject.Supplier;

import io.jaldafen.android.lib.cqa;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.schedulers.Schedulers;

public final class RetrofitProvider implements Supplier {
    public final ApiConfig config;
    public final Provider builderProvider;

    public RetrofitProvider(ApiConfig apiConfig, Provider provider) {
        this.config = apiConfig;
        this.builderProvider = provider;
    }

    @Override // inject.Supplier
    public final Object get() {
        Retrofit.Builder builder = (Retrofit.Builder) this.builderProvider.get();
        ApiConfig apiConfig = this.config;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        AuthInterceptor authInterceptor = new AuthInterceptor(apiConfig);
        // Full request and response bodies are logged only when the library reports debug mode;
        // otherwise logging is off.
        httpLoggingInterceptor.setLevel(cqa.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Application interceptors run in the order added, so the logging interceptor sees each
        // request before AuthInterceptor handles it.
        OkHttpClient build = new OkHttpClient.Builder().writeTimeout(60L, TimeUnit.SECONDS).addInterceptor(httpLoggingInterceptor).addInterceptor(authInterceptor).build();
        // eu changes both host and API version (v1 rather than v3); calls are subscribed on
        // Schedulers.io().
        Retrofit build2 = builder.baseUrl(apiConfig.eu ? "https://api-eu.zaldara.io/v1/" : "https://api.zaldara.io/v3/").client(build).addConverterFactory(GsonConverterFactory.create(apiConfig.gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())).build();
        PlayerHolder.hold(build2);
        return build2;
    }
}

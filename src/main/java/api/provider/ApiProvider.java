/*
 * Lazily builds one of three network objects from an injected provider, chosen by a kind code
 * fixed at construction: kind 0 wraps the fetched HttpClient in a CarrotHttpClient, kind 1 builds
 * a ServiceTokenInterceptor from a Repository, and any other kind asks Retrofit to create a
 * CarrotApi implementation.
 */
package api.provider;

import fo.Provider;
import fo.Supplier;

import io.jaldafen.android.lib.CarrotApi;

import ju.PlayerHolder;

import pl.HttpClient;

import serialization.Repository;

import retrofit2.Retrofit;

import td.RetrofitModule;

import app.auth.ServiceTokenInterceptor;

public final class ApiProvider implements Supplier {
    public final int kind;
    public final Provider provider;

    /**
     * This constructor always selects kind 2, the Retrofit branch.
     */
    public ApiProvider(RetrofitModule retrofitModule, Provider provider) {
        this.kind = 2;
        this.provider = provider;
    }

    public ApiProvider(Provider provider, int i) {
        this.kind = i;
        this.provider = provider;
    }

    @Override // fo.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                HttpClient httpClient = (HttpClient) this.provider.get();
                return new CarrotHttpClient(httpClient);
            case 1:
                Repository repository = (Repository) this.provider.get();
                return new ServiceTokenInterceptor(repository);
            default:
                CarrotApi carrotApi = (CarrotApi) ((Retrofit) this.provider.get()).create(CarrotApi.class);
                PlayerHolder.checkNotNull(carrotApi);
                return carrotApi;
        }
    }
}

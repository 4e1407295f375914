/*
 * Supplies a new Retrofit.Builder that has only the scalars converter; RetrofitProvider adds the
 * Gson converter to it later, and because Retrofit tries converters in the order they were added,
 * scalar types are matched before Gson.
 */
package app.carrot;

import checks.PlayerHolder;

import inject.Supplier;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class RetrofitBuilderProvider implements Supplier {
    @Override // inject.Supplier
    public final Object get() {
        Retrofit.Builder addConverterFactory = new Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create());
        PlayerHolder.hold(addConverterFactory);
        return addConverterFactory;
    }
}

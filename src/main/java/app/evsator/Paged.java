package app.evsator;

import kotlinx.serialization.Serializable;

/**
 * Generic wrapper for paged API responses. {@code T} is the element type.
 */
public abstract class Paged<T> {

    /**
     * Created once at class initialization and shared by all parameterizations of Paged.
     */
    public static final SerializerProvider Companion = new SerializerProvider();
}

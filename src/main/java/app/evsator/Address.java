/*
 * Address is a plain serializable postal address; all five string fields stay null until set, and
 * its Companion hands out the serializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Address {
    public static final AddressSerializerFactory Companion = new AddressSerializerFactory();
    public String city;
    public String country;
    public String state;
    public String street;
    public String zip;
}

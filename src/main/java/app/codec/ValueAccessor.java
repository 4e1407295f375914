/*
 * Interface for reading values element by element through kotlinx.serialization descriptors. Each
 * typed read takes a descriptor and an element index and returns that element's value; readSize
 * takes only a descriptor and returns an int, and reset also takes only a descriptor. readObject
 * and readObjectOrDefault pass a KSerializer and the previous value so an implementation can
 * decode nested values. readReference returns a Decoder for one element, and getResolver exposes
 * the SerializersModule used for lookups.
 */
package app.codec;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.encoding.Decoder;

import kotlinx.serialization.modules.SerializersModule;

import kotlinx.serialization.KSerializer;

public interface ValueAccessor {
    long readLong(SerialDescriptor descriptor, int index);

    boolean readBoolean(SerialDescriptor descriptor, int index);

    void reset(SerialDescriptor descriptor);

    /**
     * readReference, readChar, readShort and readByte take an ElementDescriptor; every other read
     * takes a SerialDescriptor.
     */
    Decoder readReference(SerialDescriptor descriptor, int index);

    Object readObject(SerialDescriptor descriptor, int index, KSerializer serializer, Object previousValue);

    Object readObjectOrDefault(SerialDescriptor descriptor, int index, KSerializer serializer, Object previousValue);

    SerializersModule getResolver();

    double readDouble(SerialDescriptor descriptor, int index);

    char readChar(SerialDescriptor descriptor, int index);

    short readShort(SerialDescriptor descriptor, int index);

    byte readByte(SerialDescriptor descriptor, int index);

    float readFloat(SerialDescriptor descriptor, int index);

    int readInt(SerialDescriptor descriptor, int index);

    String readString(SerialDescriptor descriptor, int index);

    int readSize(SerialDescriptor descriptor);
}

package app.codec;

import descriptor.ClassRef;

import generated.ElementDescriptor;

import resolving.CodecResolver;

import kotlinx.serialization.KSerializer;

/**
 * Reads elements by position within a descriptor.
 */
public interface ValueAccessor {
    long readLong(ClassRef descriptor, int index);

    boolean readBoolean(ClassRef descriptor, int index);

    void reset(ClassRef descriptor);

    /**
     * readReference, readChar, readShort and readByte take an ElementDescriptor; every other read
     * takes a ClassRef.
     */
    Decoder readReference(ElementDescriptor descriptor, int index);

    Object readObject(ClassRef descriptor, int index, KSerializer serializer, Object previousValue);

    Object readObjectOrDefault(ClassRef descriptor, int index, KSerializer serializer, Object previousValue);

    CodecResolver getResolver();

    double readDouble(ClassRef descriptor, int index);

    char readChar(ElementDescriptor descriptor, int index);

    short readShort(ElementDescriptor descriptor, int index);

    byte readByte(ElementDescriptor descriptor, int index);

    float readFloat(ClassRef descriptor, int index);

    int readInt(ClassRef descriptor, int index);

    String readString(ClassRef descriptor, int index);

    /**
     * Takes no index because it reports a size for the whole descriptor.
     */
    int readSize(ClassRef descriptor);
}

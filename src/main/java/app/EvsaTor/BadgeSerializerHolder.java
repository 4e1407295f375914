package app.evsator;

import serialization2.zzc;

public final class BadgeSerializerHolder {

    public final zzc serializer() {
        // Returns BadgeSerializer.INSTANCE; Product exposes this holder as its Companion.
        return BadgeSerializer.INSTANCE;
    }
}

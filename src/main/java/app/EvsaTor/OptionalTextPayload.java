package app.evsator;

@kt.zzg
public final class OptionalTextPayload {
    public static final OptionalTextPayloadCompanion Companion = new OptionalTextPayloadCompanion();
    public final String text;

    /**
     * Bit 1 of seenFields marks text as present; if the bit is clear, text stays null even when an
     * argument is passed.
     */
    public OptionalTextPayload(int seenFields, String text) {
        if ((seenFields & 1) == 0) {
            this.text = null;
        } else {
            this.text = text;
        }
    }

    public static final void writeSelf(OptionalTextPayload self, nt.zzb output, mt.zzh descriptor) {
        // Null text is left out unless output.zzm(descriptor) is true, in which case it is written
        // anyway.
        if (output.zzm(descriptor) || self.text != null) {
            output.zzz(descriptor, 0, ot.zzbw.zza, self.text);
        }
    }

    public final String getText() {
        return this.text;
    }
}

package app.evsator;

import serialization2.zzg;

@zzg
public final class ShowName {

    /**
     * Null until assigned; the constructor sets nothing.
     */
    public String strTitle;

    public static final ShowNameSerializerHolder Companion = new ShowNameSerializerHolder();

    public ShowName() {
    }
}

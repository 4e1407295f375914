/*
 * Dialog2 carries a title, text and a button list. Only the third slot of lazySerializers,
 * matching buttons, is filled. It uses LazyFactory(3), which builds a list of
 * PartOfSpeechValueSerializer elements.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;

@Serializable
public final class Dialog2 {
    public static final UserSerializerFactory Companion = new UserSerializerFactory();
    public static final Lazy[] lazySerializers = {null, null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyFactory(3))};
    public String title;
    public String text;
    public List buttons;
}

/*
 * Serializable pair of HiddenTitle lists under the keys ru and en. Its two child serializers are
 * created lazily in publication mode from TestQuestionSerializers with arguments 12 and 13. In
 * that mode initializers may run more than once, and the first result is kept.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.Serializable;

@Serializable
public final class LazyHolder {
   public static final MediaCompanion Companion = new MediaCompanion();
   public static final Lazy[] $childSerializers = new Lazy[]{LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new TestQuestionSerializers(12)), LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new TestQuestionSerializers(13))};
   public List<HiddenTitle> ru;
   public List<HiddenTitle> en;
}

/*
 * Wraps Compose library composables as static Java methods, so Kotlin code that passes the
 * Composer and its change flags by hand can call them. Most methods forward their arguments
 * unchanged. Icon and Image pass null as the content description. Icon wraps its packed tint in a
 * colour producer and hands the library 0 for both flag arguments in place of its own.
 */
package app.board;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.compose.JavaModifiersKt;

/**
 * Lets Kotlin code that passes the Composer by hand call @Composable library functions, which only
 * Java may call with an explicit composer.
 */
public final class ComposableCalls {
    /**
     * The constructor is private and nothing here calls it, so the class is never instantiated and
     * every member is used statically.
     */
    private ComposableCalls() {
    }

    /**
     * This is the Box without content, an empty layout whose size comes only from the modifier.
     */
    public static void Box(Modifier modifier, Composer composer, int changed) {
        BoxKt.Box(modifier, composer, changed);
    }

    @SuppressWarnings("unchecked")
    public static void CompositionLocalProvider(ProvidedValue<?> value, Object content, Composer composer, int changed) {
        CompositionLocalKt.CompositionLocalProvider(value, (Function2<? super Composer, ? super Integer, Unit>) content, composer, changed);
    }

    /**
     * Provides all the values in the array to the same content at once.
     */
    @SuppressWarnings("unchecked")
    public static void CompositionLocalProvider(ProvidedValue<?>[] values, Object content, Composer composer, int changed) {
        CompositionLocalKt.CompositionLocalProvider(values, (Function2<? super Composer, ? super Integer, Unit>) content, composer, changed);
    }

    /**
     * Returns the painter for the drawable id, looked up through the current composition.
     */
    public static Painter painterResource(int id, Composer composer, int changed) {
        return PainterResources_androidKt.painterResource(id, composer, changed);
    }

    /** Icon(painter, contentDescription = null, modifier, tint) with tint a packed Color value. */
    public static void Icon(Painter painter, Modifier modifier, long tint, Composer composer, int changed) {
        IconKt.Icon(painter, JavaModifiersKt.colorProducer(tint), null, modifier, composer, 0, 0);
    }

    /** Image(painter, contentDescription = null, modifier, alignment, contentScale, alpha, colorFilter). */
    public static void Image(Painter painter, Modifier modifier, Alignment alignment, ContentScale contentScale, float alpha, ColorFilter colorFilter, Composer composer, int changed, int defaults) {
        // The defaults bit mask tells the library which of the later parameters to replace with
        // its own default values.
        ImageKt.Image(painter, null, modifier, alignment, contentScale, alpha, colorFilter, composer, changed, defaults);
    }
}

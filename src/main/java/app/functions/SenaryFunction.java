package app.functions;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function6;

/**
 * A composable content of four arguments (a pair board row's: two Boolean and two callbacks), as
 * compiled: the composer and its changed flags come last. Unlike its siblings, every parameter is typed.
 */
public interface SenaryFunction extends Function6<Boolean, Object, Boolean, Object, Composer, Integer, Object> {
   Object invoke(Boolean first, Object second, Boolean third, Object fourth, Composer composer, Integer changed);
}

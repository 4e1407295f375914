package app.functions;

import androidx.compose.runtime.Composer;

import kotlin.Function;

/**
 * Unlike its siblings, every parameter is typed: two Boolean, a zzu, an Integer.
 */
public interface SenaryFunction extends Function {
   Object invoke(Boolean first, Object second, Boolean third, Object fourth, Composer composer, Integer changed);
}

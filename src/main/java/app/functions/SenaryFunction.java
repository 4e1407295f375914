package app.functions;

import androidx.compose.runtime.Composer;

import callable.FunctionType;

/**
 * Unlike its siblings, every parameter is typed: two Boolean, a zzu, an Integer.
 */
public interface SenaryFunction extends FunctionType {
   Object invoke(Boolean first, Object second, Boolean third, Object fourth, Composer composer, Integer changed);
}

package app.functions;

import androidx.compose.runtime.zzu;

import callable.FunctionType;

/**
 * Unlike its siblings, every parameter is typed: two Boolean, a zzu, an Integer.
 */
public interface SenaryFunction extends FunctionType {
   Object invoke(Boolean first, Object second, Boolean third, Object fourth, zzu composer, Integer changed);
}

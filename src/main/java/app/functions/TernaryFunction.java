/*
 * A kotlin.Function whose one invoke takes three Object arguments and returns an Object.
 */
package app.functions;

import kotlin.Function;

public interface TernaryFunction extends Function {
   Object invoke(Object first, Object second, Object third);
}

/*
 * A kotlin.Function whose one invoke takes five Object arguments and returns an Object.
 */
package app.functions;

import kotlin.Function;

public interface QuinaryFunction extends Function {
   Object invoke(Object first, Object second, Object third, Object fourth, Object fifth);
}

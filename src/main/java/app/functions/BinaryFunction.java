/*
 * A kotlin.Function whose one invoke takes two Object arguments and returns an Object.
 */
package app.functions;

import kotlin.Function;

public interface BinaryFunction extends Function {
   Object invoke(Object first, Object second);
}

/*
 * A kotlin.Function whose one invoke takes four Object arguments and returns an Object.
 */
package app.functions;

import kotlin.Function;

public interface QuaternaryFunction extends Function {
   Object invoke(Object first, Object second, Object third, Object fourth);
}

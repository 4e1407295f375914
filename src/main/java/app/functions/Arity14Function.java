/*
 * Extends kotlin.Function and declares nothing else; it is a pure marker.
 */
package app.functions;

import kotlin.Function;

public interface Arity14Function extends Function {
}

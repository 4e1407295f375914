package app.functions;

import callable.FunctionType;

/**
 * All five arguments and the result are untyped, so implementers must cast.
 */
public interface QuinaryFunction extends FunctionType {
   Object invoke(Object first, Object second, Object third, Object fourth, Object fifth);
}

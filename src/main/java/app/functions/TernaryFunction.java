package app.functions;

import callable.FunctionType;

/**
 * All three arguments and the result are untyped, so implementers must cast.
 */
public interface TernaryFunction extends FunctionType {
   Object invoke(Object first, Object second, Object third);
}

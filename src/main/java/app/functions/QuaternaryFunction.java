package app.functions;

import callable.FunctionType;

/**
 * All four arguments and the result are untyped, so implementers must cast.
 */
public interface QuaternaryFunction extends FunctionType {
   Object invoke(Object first, Object second, Object third, Object fourth);
}

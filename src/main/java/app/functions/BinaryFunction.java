package app.functions;

import callable.FunctionType;

/**
 * Both arguments and the result are untyped, so any casting falls to implementers.
 */
public interface BinaryFunction extends FunctionType {
   Object invoke(Object first, Object second);
}

package app.functions;

import callable.FunctionType;

/**
 * Declares no method of its own; it only tags a FunctionType.
 */
public interface NonaryFunction extends FunctionType {
}

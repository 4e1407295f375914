package app.functions;

/**
 * Two-argument callback with untyped arguments; implementations cast them to the types they
 * expect.
 */
public interface BinaryFunction {
    Object invoke(Object obj, Object obj2);
}

/*
 * Builds two ComposableLambda singletons once, at class initialisation, by wrapping
 * ComposableContentLambda.SECOND and FIRST with composableLambdaInstance, each under its own fixed
 * integer key. Callers share these instances instead of allocating new wrappers.
 */
package app.dispatch;

import androidx.compose.runtime.internal.ComposableLambda;

public abstract class ComposableLambdaCache {
    public static final ComposableLambda SecondLambda;
    public static final ComposableLambda FirstLambda;

    static {
        ComposableContentLambda composableContentLambda = ComposableContentLambda.SECOND;
        SecondLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(636288403, false, composableContentLambda);
        ComposableContentLambda firstContentLambda = ComposableContentLambda.FIRST;
        FirstLambda = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1357803046, false, firstContentLambda);
    }
}

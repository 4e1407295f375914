package app.dispatch;

import app.content.ComposableContent;

/**
 * Built once at class load, so every use shares these two objects. SecondLambda wraps SECOND and
 * FirstLambda wraps FIRST.
 */
public abstract class ComposableLambdaCache {
    public static final ComposableContent SecondLambda;
    public static final ComposableContent FirstLambda;

    static {
        ComposableContentLambda composableContentLambda = ComposableContentLambda.SECOND;
        SecondLambda = new ComposableContent(composableContentLambda, false, 636288403);
        ComposableContentLambda firstContentLambda = ComposableContentLambda.FIRST;
        FirstLambda = new ComposableContent(firstContentLambda, false, -1357803046);
    }
}

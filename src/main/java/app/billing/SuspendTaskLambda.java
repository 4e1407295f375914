/*
 * Runs one of three suspend bodies, chosen by kind. Kind 0 reads one string per name under a
 * prefix and keeps the non-empty ones, kind 1 writes a byte array to a path, and any other kind
 * just returns Unit. invoke first calls create to build a fresh copy bound to the caller's
 * continuation, then runs invokeSuspend on that copy, so every call starts from the captured
 * source and prefix. No body suspends; each first rethrows a failed resumption result.
 */
package app.billing;

import androidx.compose.runtime.MutableState;


import kotlin.collections.CollectionsKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class SuspendTaskLambda extends SuspendLambda implements Function1<Object, Object> {
    // selects which of the merged lambda bodies runs
    public final int kind;
    /**
     * Holds the ArrayList of names for kind 0 and the byte array for kind 1; kind 2 only carries
     * it along.
     */
    public final Object source;
    /**
     * For kind 0 this is prepended to each name; for kind 1 it is the full write path.
     */
    public final Object prefix;

    public SuspendTaskLambda(Object source, Object prefix, Continuation continuation, int kind) {
        // Arity 1 means the lambda takes only its continuation.
        super(1, continuation);
        this.kind = kind;
        this.source = source;
        this.prefix = prefix;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // The casts here fix the types early: a source of the wrong type throws ClassCastException
        // in create, before any file work starts.
        switch (kind) {
            case 0:
                return new SuspendTaskLambda((ArrayList) source, (String) prefix, continuation, 0);
            case 1:
                return new SuspendTaskLambda((byte[]) source, (String) prefix, continuation, 1);
            default:
                return new SuspendTaskLambda(source, prefix, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object completion) {
        int kind = this.kind;
        Continuation continuation = (Continuation) completion;
        switch (kind) {
            case 0:
                // Kinds 0 and 1 pass on the body's result, either the filtered list or whatever
                // writeBytes returns, while the default branch drops it and returns Unit.
                return ((SuspendTaskLambda) create(continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SuspendTaskLambda) create(continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                {
                    SuspendTaskLambda lambda = (SuspendTaskLambda) create(continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int kind = this.kind;
        Object prefix = this.prefix;
        Object source = this.source;
        switch (kind) {
            case 0:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // Rethrows the exception carried by a failed result before any file is
                    // touched.
                    ResultKt.throwOnFailure(result);
                    ArrayList names = (ArrayList) source;
                    String prefixText = (String) prefix;
                    // Presizes the list to names.size(), since names is a collection; an empty
                    // names list gives an empty result.
                    ArrayList results = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(names, 10));
                    int size = names.size();
                    int index2 = 0;
                    int index = 0;
                    while (index < size) {
                        Object item = names.get(index);
                        index++;
                        // The path is plain concatenation with no separator added: prefix "docs/"
                        // and name "a.txt" give "docs/a.txt".
                        results.add(FileUtils.readString(prefixText + (String) item));
                    }
                    // keep only non-empty results
                    ArrayList nonEmpty = new ArrayList<>();
                    int resultCount = results.size();
                    // Second pass filters the reads: contents "x", "" and "y" come back as [x, y],
                    // and the original order is kept.
                    while (index2 < resultCount) {
                        Object item = results.get(index2);
                        index2++;
                        if (((String) item).length() > 0) {
                            nonEmpty.add(item);
                        }
                    }
                    return nonEmpty;
                }
            case 1:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    byte[] bytes = (byte[]) source;
                    return FileUtils.writeBytes((String) prefix, bytes);
                }
            default:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    return Unit.INSTANCE;
                }
        }
    }
}

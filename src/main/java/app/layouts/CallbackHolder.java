/*
 * Mutable holder for one Function1 callback, read by FieldsActionInvoker when it reports field
 * texts.
 */
package app.layouts;

import kotlin.jvm.functions.Function1;

public final class CallbackHolder {
    public Function1 callback;
}

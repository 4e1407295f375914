/*
 * Progress2 holds answer counters as boxed Integers, each possibly null, plus a CategoryInfo
 * status; its Companion serves CurrentRoundSerializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Progress2 {
    public static final ProgressSerializerFactory Companion = new ProgressSerializerFactory();
    public Integer correct;
    public Integer wrong;
    public Integer started;
    public Integer completed;
    public CategoryInfo status;
}

/*
 * Serializable node that nests an id string, a NameValuePair and a SingleTextHolder.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class NestedContainer {
	public static final NestedContainerCompanion Companion = new NestedContainerCompanion();

	public String id;
	public NameValuePair pair;
	public SingleTextHolder holder;
}

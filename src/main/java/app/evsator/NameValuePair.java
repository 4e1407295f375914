/*
 * Serializable name and value string pair, serialized through NameValuePairCompanion.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class NameValuePair {
   public static final NameValuePairCompanion Companion = new NameValuePairCompanion();
   public String name;
   public String value;
}

/*
 * Empty interface that declares no methods for implementers to provide.
 */
package io.jaldafen.android.data.db.messages;

public interface MessageDao {
}

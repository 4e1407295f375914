/*
 * Abstract class that adds no members to CollectionUtils2.
 */
package app.collections;

public abstract class ReadOnlyBase extends CollectionUtils2 {}

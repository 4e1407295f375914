/*
 * Empty marker interface with no methods or behavior of its own.
 */
package app.evsator;

public interface ContentMarker {
}

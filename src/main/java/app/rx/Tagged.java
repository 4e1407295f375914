/*
 * Marker interface declaring no methods, constants or nested types.
 */
package app.rx;

public interface Tagged {}

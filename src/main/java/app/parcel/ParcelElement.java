/*
 * Empty marker interface with no methods for implementers to provide.
 */
package app.parcel;

public interface ParcelElement {
}

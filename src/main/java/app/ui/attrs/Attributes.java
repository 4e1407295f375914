/*
 * Offers a one-element int array as a shared static constant; its contents stay mutable, so
 * callers must not write to it.
 */
package app.ui.attrs;

public abstract class Attributes {

    // Framework attribute id.
    public static final int[] attributeIds = {
            16842948
    };

}

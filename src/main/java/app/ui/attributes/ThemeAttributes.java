package app.ui.attributes;

/**
 * Attribute ids read together: framework attributes first, then app attributes.
 */
public abstract class ThemeAttributes {

    /**
     * Positions are fixed, with framework ids first and app ids after, so inserting or reordering
     * an entry shifts the index of every later one.
     */
    public static final int[] attributeIds = {

            // Framework attributes:

            16842948,
            16842987,
            16842993,

            // App attributes:

            2130969189,
            2130969190,
            2130969191,
            2130969192,
            2130969193,
            2130969401,
            2130969812,
            2130969932,
            2130969948
    };
}

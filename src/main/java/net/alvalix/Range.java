/*
 * Mutable pair of integer bounds with no enforced ordering between lower and upper.
 */
package net.alvalix;

public final class Range {
    public int lower;
    public int upper;
}

/*
 * Declares no members, so it holds no state and has no behaviour.
 */
package app.billing;

public final class ReservedHolder {
}

/*
 * Marker with no methods for states a screen view model publishes, such as ErrorResult.
 */
package app.billing;

public interface ScreenState {
}

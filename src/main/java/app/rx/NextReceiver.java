/*
 * A NextConsumer subtype that adds no methods of its own.
 */
package app.rx;

public interface NextReceiver extends NextConsumer {}

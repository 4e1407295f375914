/*
 * Receives pushed values through its single onNext method.
 */
package app.rx;

public interface NextConsumer {
    void onNext(Object obj);
}

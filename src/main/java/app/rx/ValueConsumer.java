/*
 * Callback that receives a SingleValue through its single accept method.
 */
package app.rx;

import single.SingleValue;

public interface ValueConsumer {
    void accept(SingleValue value);
}

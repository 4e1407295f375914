/*
 * Abstract contract requiring subclasses to report an orientation value and a row count.
 */
package app.quiz;

public abstract class ViewItemBase {
    public abstract int getOrientation();
    public abstract int getRowCount();
}

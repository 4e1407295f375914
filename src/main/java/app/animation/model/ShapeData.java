/*
 * Holds one bezier vertex and its two control points as mutable PointF objects, and prints them
 * rounded to two decimals.
 */
package app.animation.model;

import android.graphics.PointF;

public final class ShapeData {
    public final PointF controlPoint1;
    public final PointF controlPoint2;
    public final PointF vertex;

    /**
     * Allocates three new points at 0,0, so this form never leaves a field null and callers can
     * fill the points in place.
     */
    public ShapeData() {
        this.controlPoint1 = new PointF();
        this.controlPoint2 = new PointF();
        this.vertex = new PointF();
    }

    /**
     * Keeps the caller's point objects as given, so later changes made through those references
     * show up here.
     */
    public ShapeData(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.vertex = vertex;
    }

    @Override
    public final String toString() {
        // Prints the vertex first, then cp1 and cp2, for example v=1.00,2.50 cp1=0.00,0.00
        // cp2=3.13,4.00.
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", new Object[]{Float.valueOf(this.vertex.x), Float.valueOf(this.vertex.y), Float.valueOf(this.controlPoint1.x), Float.valueOf(this.controlPoint1.y), Float.valueOf(this.controlPoint2.x), Float.valueOf(this.controlPoint2.y)});
    }
}

package app.seek;

/** Defines one or two seek points in a media stream. */
public final class SeekPoints {

    /** The first seek point. */
    public final SeekPoint startPoint;

    /** The second seek point. */
    public final SeekPoint endPoint;

    /**
     * Creates a new instance with the specified seek points.
     *
     * @param startPoint A seek point.
     * @param endPoint Another seek point.
     */
    public SeekPoints(final SeekPoint startPoint, final SeekPoint endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SeekPoints other = (SeekPoints) obj;
        // Both points must be non-null here, and two instances are equal only when both pairs
        // match.
        return startPoint.equals(other.startPoint) && endPoint.equals(other.endPoint);
    }

    @Override
    public int hashCode() {
        int result = startPoint.hashCode();
        // Uses both points, matching equals.
        result = 31 * result + endPoint.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Equal points print once, as "[p]" rather than "[p, p]".
        return "["
                + startPoint
                + (startPoint.equals(endPoint) ? "" : ", " + endPoint)
                + "]";
    }
}

package app.seek;

import app.collection.LongList;

import app.util.ArrayUtils;
import app.util.Preconditions2;

/**
 * A {@link SeekMap} implementation backed by two arrays of equal length.
 */
public final class ArrayBasedSeekMap implements SeekMap {

    /**
     * Holds the durationUs passed to the constructor; getDurationUs returns it unchanged.
     */
    public long startTimeUs;

    /**
     * The values paired with each entry of {@link #values}.
     */
    public final LongList timesUs;

    /**
     * The entries searched for the requested time.
     */
    public final LongList values;

    /**
     * Creates a new seek map backed by the given arrays.
     *
     * @param timesUs The values stored in {@link #timesUs}.
     * @param positions The values stored in {@link #values}. Must have the same number of elements as timesUs.
     * @param durationUs The duration of a stream in microseconds.
     */
    public ArrayBasedSeekMap(
            final long durationUs, final long[] timesUs, final long[] positions)
    {
        // Entries are paired by index, so both arrays must have the same length before anything is
        // copied.
        Preconditions2.check(timesUs.length == positions.length);
        // A leading zero entry is added when the first position is positive.
        if (positions.length > 0 && positions[0] > 0) {
            // One extra slot holds the leading zero pair, so the list does not have to grow.
            this.timesUs = new LongList(positions.length + 1);
            this.values = new LongList(positions.length + 1);
            this.timesUs.add(0);
            this.values.add(0);
        } else {
            this.timesUs = new LongList(positions.length);
            this.values = new LongList(positions.length);
        }

        this.timesUs.addAll(timesUs);
        this.values.addAll(positions);
        this.startTimeUs = durationUs;
    }

    @Override
    public boolean hasEntries() {
        return values.size > 0;
    }

    @Override
    public SeekPoints getSeekPoints(final long timeUs) {
        // With no entries, both bounds are the stream start.
        if (values.size == 0) {
            return new SeekPoints(SeekPoint.START, SeekPoint.START);
        }

        final long targetTimeUs = timeUs;
        final int index;

        index = ArrayUtils.binarySearchFloor(values, targetTimeUs);

        final long pointTimeUs = values.get(index);
        final SeekPoint point1 = new SeekPoint(pointTimeUs, timesUs.get(index));
        // An exact hit or the last entry has no later neighbour, so one point is returned twice.
        // Otherwise the target is bracketed by this entry and the next one.
        if (pointTimeUs == timeUs || index == values.size - 1) {
            return new SeekPoints(point1, point1);
        } else {
            final SeekPoint point2 = new SeekPoint(values.get(index + 1), timesUs.get(index + 1));
            return new SeekPoints(point1, point2);
        }
    }

    @Override
    public long getDurationUs() {
        return startTimeUs;
    }
}

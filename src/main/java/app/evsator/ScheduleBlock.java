/*
 * Serializable schedule block whose updateItemFlags writes shared flags into its exercise list. It
 * looks for any visible exercise and checks the user's paid lesson balance. It then picks regular
 * or kids limits from the schedule API by kind. Finally it writes the same enabled flag, limit and
 * threshold into every item and returns that list.
 */
package app.evsator;

import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import app.schedule.ScheduleLimits;
import kotlin.text.StringsKt;
import app.ui.util.AbstractDecoder;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class ScheduleBlock {
    public static final TaskCompanion Companion = new TaskCompanion();
    /**
     * Only slot 7 holds a serializer, built lazily by LazyFactory(25) in PUBLICATION mode.
     */
    public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] serializers = new Lazy[]{null, null, null, null, null, null, null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyFactory(25)), null};
    public int position;
    public int size;
    public int offset;
    public boolean active;
    public boolean done;
    public int rank;
    public int level;
    public List items;
    public String kind;

    public final List<CourseExercise> updateItemFlags() {
        Object firstVisible;
        List courses = this.items;
        Integer limit;
        Integer threshold;
        Iterator it = courses.iterator();
        while (true) {
            if (!it.hasNext()) {
                firstVisible = null;
                break;
            }
            Object next = it.next();
            if (!((CourseExercise) next).isHidden()) {
                firstVisible = next;
                break;
            }
        }
        // True only when no item is visible, including an empty list, and the balance is 0 or
        // less. One visible item, or a balance of 3, makes it false for all items.
        boolean enabled = firstVisible == null && AbstractDecoder.getConfig().getUser().getPaidLessonsBalance() <= 0;
        String kind = this.kind;
        // The "kids" match is case-sensitive, and a null kind takes the regular limits.
        if (kind == null || !StringsKt.contains(kind, "kids", false)) {
            List countryCodes = EnumLabelsKt.countryCodes;
            ScheduleLimits pair = MentorScheduleApi.INSTANCE.scheduleCallbacks;
            limit = (Integer) pair.limit;
            threshold = (Integer) pair.threshold;
        } else {
            List countryCodes2 = EnumLabelsKt.countryCodes;
            ScheduleLimits pair2 = MentorScheduleApi.INSTANCE.scheduleCallbacks;
            limit = (Integer) pair2.kidsLimit;
            threshold = (Integer) pair2.kidsThreshold;
        }
        int i = 0;
        for (Object obj : courses) {
            int nextIndex = i + 1;
            // Guards the running index against int overflow; the index is not otherwise used.
            if (i < 0) {
                AbstractDecoder.throwIndexOverflow();
                throw null;
            }
            CourseExercise resource = (CourseExercise) obj;
            resource.setEnabled(enabled);
            resource.setLimit(limit);
            resource.setThreshold(threshold);
            i = nextIndex;
        }
        // The items were changed in place, so the returned list is this.items itself.
        return courses;
    }
}

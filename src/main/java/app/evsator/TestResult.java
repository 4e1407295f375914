package app.evsator;

import java.util.ArrayList;
import java.util.Iterator;
import kotlinx.serialization.Serializable;

@Serializable
public final class TestResult {
    public static final TestResultCompanion Companion = new TestResultCompanion();
    public String description;
    public ReportData report;
    public int total;
    public String code;

    /**
     * Returns the report's level, or 0 when the report or its level is null, so a missing level
     * and a real level 0 look the same.
     */
    public final int getLevel() {
        Integer level;
        ReportData report = this.report;
        if (report != null && (level = report.level) != null) {
            return level.intValue();
        }
        return 0;
    }

    /**
     * Returns null when the report or its items are null, and an empty list when no item is
     * selected. Example: items whose selected values are 0, 1 and 2 give a list of the last two. A
     * null element fails on the cast-and-field read.
     */
    public final ArrayList getSelectedItems() {
        Iterable iterable;
        ReportData report = this.report;
        if (report != null) {
            iterable = report.items;
        } else {
            iterable = null;
        }
        if (iterable != null) {
            ArrayList arrayList = new ArrayList();
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (((ChoiceItem) next).selected != 0) {
                    arrayList.add(next);
                }
            }
            return arrayList;
        }
        return null;
    }
}

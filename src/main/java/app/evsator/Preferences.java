/*
 * Mutable bag of lists, a nullable Integer priority and a WeekSchedule, with no behaviour.
 */
package app.evsator;

import java.util.List;

public final class Preferences {
    public List alerts;
    public List entries;
    public Integer priority;
    public List rules;
    public List shortcuts;
    public List tags;
    public WeekSchedule weekSchedule;
}

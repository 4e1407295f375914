/*
 * Timezone selector row. The constructor builds the popup rows: an auto-detected entry from the
 * device zone, then one row per known zone with offset, name and cities. It hands them to a
 * LabeledArrowView's click listener together with this view. The arrow's label is kept in label
 * and rewritten by updateLabel, which shows a chosen zone or falls back to the device zone.
 * selectedCallback and selectorPopupOpenedCallback are settable hooks.
 */
package app.layouts;

import android.graphics.Color;

import app.evsator.TimeZoneInfo;
import app.evsator.TimeZones;
import app.billing.AppUtils;
import app.callbacks2.FontSpan;
import app.callbacks2.FontWeight;
import kotlin.collections.CollectionsKt;
import app.ui.util.AbstractDecoder;

import text.StringFormatter;

import zones.LocalZone;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TimezonePickerView extends LineContainerLayout {
    public final StyledTextView label;
    public Function1 selectedCallback;
    public Function0 selectorPopupOpenedCallback;
    /**
     * This shared list from TimeZones is used both to build the rows and for id lookup in
     * updateLabel, so row order follows this list after the auto entry.
     */
    public final List<TimeZoneInfo> timezones = TimeZones.TIMEZONES;
    public final FontSpan mediumTextStyle = new FontSpan(FontWeight.MEDIUM, 16);
    public final FontSpan regularTextStyle = new FontSpan(FontWeight.REGULAR, 16);

    public TimezonePickerView(Integer zoneId) {
        super(0, -2, null, 5);
        setBackgroundColor(0);
        ArrayList rows = new ArrayList();
        // The auto entry comes first, so row 0 is the device zone and zone i of timezones sits at
        // row i + 1.
        rows.add(AbstractDecoder.singletonListOf(new PETextViewSpannableSubstring(StringFormatter.concat("Автоопределенный (", AppUtils.formatUtcOffset(LocalZone.current().zoneId), ":00)"), this.regularTextStyle, null, null, 56)));
        List<TimeZoneInfo> timezones = this.timezones;
        // Capacity hint: the collection's size, or 10 when the size is not known.
        ArrayList zoneRows = new ArrayList(CollectionsKt.collectionSizeOrDefault(timezones, 10));
        for (TimeZoneInfo timeZoneInfo : timezones) {
            PETextViewSpannableSubstring[] row = new PETextViewSpannableSubstring[3];
            row[0] = new PETextViewSpannableSubstring(AppUtils.formatUtcOffset(timeZoneInfo.zoneId), this.mediumTextStyle, null, null, 56);
            row[1] = new PETextViewSpannableSubstring(" ".concat(timeZoneInfo.zoneName), this.mediumTextStyle, null, null, 56);
            row[2] = new PETextViewSpannableSubstring(" ".concat(timeZoneInfo.cities), this.regularTextStyle, null, null, 56);
            zoneRows.add(AbstractDecoder.listOf(row));
        }
        rows.addAll(zoneRows);
        androidx.compose.foundation.lazy.layout.zzal popupAction = new androidx.compose.foundation.lazy.layout.zzal(11, rows, this);
        final LabeledArrowView arrowView = new LabeledArrowView(Float.valueOf(16.0f), Color.parseColor("#DEDEDE"));
        arrowView.setOnClickListener(new DispatchingClickListener(4, popupAction, arrowView));
        arrowView.relayout();
        addView(arrowView);
        // label is taken from the arrow view after relayout; updateLabel null-checks it before
        // writing.
        this.label = arrowView.getLbl();
        final androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(this);
        // In ConstraintSet terms 6 is START, 7 is END, 0 is the parent and width 0 is
        // match-constraint, so the arrow view stretches across the full width of this view.
        constraintSet.connect(arrowView.getId(), 6, 0, 6);
        constraintSet.connect(arrowView.getId(), 7, 0, 7);
        constraintSet.constrainWidth(arrowView.getId(), 0);
        constraintSet.applyTo(this);
        // The initial label goes through the same rules as later updates.
        updateLabel(zoneId);
    }

    public final Function1 getSelectedCallback() {
        return this.selectedCallback;
    }

    public final Function0 getSelectorPopupOpenedCallback() {
        return this.selectorPopupOpenedCallback;
    }

    public final void setSelectedCallback(Function1 function1) {
        this.selectedCallback = function1;
    }

    public final void setSelectorPopupOpenedCallback(Function0 function0) {
        this.selectorPopupOpenedCallback = function0;
    }

    /**
     * Shows the zone whose id equals zoneId; a null or unknown id falls back to the device zone. A
     * zoneId equal to the device zone's id gets the same auto-detected label as null.
     */
    public final void updateLabel(Integer zoneId) {
        Object zone;
        List<TimeZoneInfo> timezones = this.timezones;
        Iterator it = timezones.iterator();
        while (true) {
            zone = null;
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            TimeZoneInfo timeZoneInfo = (TimeZoneInfo) next;
            // A null zoneId matches no zone, so the search ends empty.
            if (zoneId != null && timeZoneInfo.zoneId == zoneId.intValue()) {
                zone = next;
                break;
            }
        }
        if (zone == null) {
            // LocalZone.current() is cast to TimeZoneInfo below, so it must return that type for
            // the fallback to work.
            zone = LocalZone.current();
        }
        String formatUtcOffset = AppUtils.formatUtcOffset(((TimeZoneInfo) zone).zoneId);
        // The offset comes from the matched zone, but the wording depends only on zoneId compared
        // with the device zone. An unknown non-null id therefore shows the device offset under the
        // plain UTC wording.
        String labelText = zoneId == null ? StringFormatter.concat("Автоопределенный (UTC ", formatUtcOffset, ":00)") : LocalZone.current().zoneId != zoneId.intValue() ? StringFormatter.concat("UTC ", formatUtcOffset, ":00") : StringFormatter.concat("Автоопределенный (UTC ", formatUtcOffset, ":00)");
        StyledTextView styledTextView = this.label;
        if (styledTextView != null) {
            styledTextView.setText(labelText);
        }
    }
}

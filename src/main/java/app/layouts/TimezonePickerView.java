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

/**
 * Shows the chosen time zone in a label. Tapping the arrow runs the popup action, which is built
 * from the row list.
 */
public final class TimezonePickerView extends LineContainerLayout {
    public final StyledTextView label;
    public Function1 selectedCallback;
    public Function0 selectorPopupOpenedCallback;
    public final List<TimeZoneInfo> timezones = TimeZones.TIMEZONES;
    public final FontSpan mediumTextStyle = new FontSpan(FontWeight.MEDIUM, 16);
    public final FontSpan regularTextStyle = new FontSpan(FontWeight.REGULAR, 16);

    public TimezonePickerView(Integer num) {
        super(0, -2, null, 5);
        setBackgroundColor(0);
        // Row 0 is the auto-detected entry for the device zone and row i+1 holds TIMEZONES[i], so
        // popup rows are offset by one from the zone list.
        ArrayList arrayList = new ArrayList();
        arrayList.add(AbstractDecoder.singletonListOf(new PETextViewSpannableSubstring(StringFormatter.concat("Автоопределенный (", AppUtils.formatUtcOffset(LocalZone.current().zoneId), ":00)"), this.regularTextStyle, null, null, 56)));
        List<TimeZoneInfo> list = this.timezones;
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (TimeZoneInfo timeZoneInfo : list) {
            PETextViewSpannableSubstring[] row = new PETextViewSpannableSubstring[3];
            // Each zone row holds offset, name and cities. The leading spaces keep the parts
            // apart, and the cities use the regular weight.
            row[0] = new PETextViewSpannableSubstring(AppUtils.formatUtcOffset(timeZoneInfo.zoneId), this.mediumTextStyle, null, null, 56);
            row[1] = new PETextViewSpannableSubstring(" ".concat(timeZoneInfo.zoneName), this.mediumTextStyle, null, null, 56);
            row[2] = new PETextViewSpannableSubstring(" ".concat(timeZoneInfo.cities), this.regularTextStyle, null, null, 56);
            arrayList2.add(AbstractDecoder.listOf(row));
        }
        arrayList.addAll(arrayList2);
        androidx.compose.foundation.lazy.layout.zzal popupAction = new androidx.compose.foundation.lazy.layout.zzal(11, arrayList, this);
        final LabeledArrowView arrowView = new LabeledArrowView(Float.valueOf(16.0f), Color.parseColor("#DEDEDE"));
        arrowView.setOnClickListener(new DispatchingClickListener(4, popupAction, arrowView));
        arrowView.relayout();
        addView(arrowView);
        // The label is taken before updateLabel below runs, so updateLabel always finds it set
        // here.
        this.label = arrowView.getLbl();
        final androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(arrowView.getId(), 6, 0, 6);
        constraintSet.connect(arrowView.getId(), 7, 0, 7);
        constraintSet.constrainWidth(arrowView.getId(), 0);
        constraintSet.applyTo(this);
        updateLabel(num);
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
     * Shows the zone whose id equals num; a null or unknown id falls back to the device zone. A
     * num equal to the device zone's id gets the same auto-detected label as null.
     */
    public final void updateLabel(Integer num) {
        Object obj;
        List<TimeZoneInfo> list = this.timezones;
        Iterator it = list.iterator();
        while (true) {
            obj = null;
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            TimeZoneInfo timeZoneInfo = (TimeZoneInfo) next;
            // A null num matches no zone, so the search ends empty.
            if (num != null && timeZoneInfo.zoneId == num.intValue()) {
                obj = next;
                break;
            }
        }
        if (obj == null) {
            List<TimeZoneInfo> list2 = TimeZones.TIMEZONES;
            obj = LocalZone.current();
        }
        String formatUtcOffset = AppUtils.formatUtcOffset(((TimeZoneInfo) obj).zoneId);
        String labelText = num == null ? StringFormatter.concat("Автоопределенный (UTC ", formatUtcOffset, ":00)") : LocalZone.current().zoneId != num.intValue() ? StringFormatter.concat("UTC ", formatUtcOffset, ":00") : StringFormatter.concat("Автоопределенный (UTC ", formatUtcOffset, ":00)");
        StyledTextView styledTextView = this.label;
        if (styledTextView != null) {
            styledTextView.setText(labelText);
        }
    }
}

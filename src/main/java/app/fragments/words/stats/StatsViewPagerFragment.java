/*
 * Word-progress statistics pager with three tabs for total, month and week history. The static
 * factories build a StatFragment for the matching HistoryType. The title string is resolved once,
 * in the constructor.
 */
package app.fragments.words.stats;

import app.fragments.BaseFragment;
import app.fragments.BaseViewPagerFragment;
import app.fragments.BaseViewPagerFragmentAdapter;

import callbacks.ClickCallbackAdapter;

import localization.Strings;

import kotlin.collections.CollectionsKt;

import app.evsator.HistoryType;

import java.util.List;

public final class StatsViewPagerFragment extends BaseViewPagerFragment {

    /**
     * Assigned only in the constructor, so getActionBarPanelElevation always reports 0.
     */
    private float actionBarPanelElevation;
    private final String title;

    public StatsViewPagerFragment() {
        this.actionBarPanelElevation = 0.0f;
        this.title = Strings.get("words_progress_title");
    }

    /**
     * Each factory returns a new StatFragment per call.
     */
    public static BaseFragment getAllFragment() {
        return new StatFragment(HistoryType.ALL);
    }

    public static BaseFragment getMonthFragment() {
        return new StatFragment(HistoryType.MONTH);
    }

    public static BaseFragment getWeekFragment() {
        return new StatFragment(HistoryType.WEEK);
    }

    @Override
    public float getActionBarPanelElevation() {
        return actionBarPanelElevation;
    }

    @Override
    public List<BaseViewPagerFragmentAdapter.Data> getItems() {
        // Tabs appear in list order. Each adapter is built with the same number as its tab
        // position: 0 for total, 1 for month, 2 for week.
        return CollectionsKt.listOf(new BaseViewPagerFragmentAdapter.Data[]{
                new BaseViewPagerFragmentAdapter.Data(
                        Strings.get("total"),
                        new ClickCallbackAdapter(0)),
                new BaseViewPagerFragmentAdapter.Data(
                        Strings.get("month"),
                        new ClickCallbackAdapter(1)),
                new BaseViewPagerFragmentAdapter.Data(
                        Strings.get("week"),
                        new ClickCallbackAdapter(2))});
    }

    @Override
    public String getTitle() {
        return title;
    }
}

/*
 * Supplies the duel rating screen's pager tabs and the static factories for the per-period rating
 * lists. getItems builds three labelled tabs in display order, each paired with a ProviderFactory
 * tag. Each factory returns a new DuelRatingListFragment bound to one RatingType.
 */
package app.fragments.duel;

import app.fragments.BaseFragment;
import app.fragments.BaseRatingViewPagerFragment;
import app.fragments.BaseViewPagerFragmentAdapter;
import app.layouts.LineContainerLayout;

import localization.Strings;

import kotlin.collections.CollectionsKt;

import app.evsator.RatingType;

import app.lambdas.ProviderFactory;

import java.util.List;

// Rating tabs: today, week, month
public final class DuelRatingViewPagerFragment extends BaseRatingViewPagerFragment {

    @Override
    public List<BaseViewPagerFragmentAdapter.Data> getItems() {
        // Tab order follows list order. Labels are looked up through Strings on every call, and
        // the tags 18, 19 and 20 are passed to ProviderFactory unchanged.
        return CollectionsKt.listOf(new BaseViewPagerFragmentAdapter.Data[]{
                new BaseViewPagerFragmentAdapter.Data(
                        Strings.get("today"),
                        new ProviderFactory(18)),
                new BaseViewPagerFragmentAdapter.Data(
                        Strings.get("week"),
                        new ProviderFactory(19)),
                new BaseViewPagerFragmentAdapter.Data(
                        Strings.get("month"),
                        new ProviderFactory(20))});
    }

    @Override
    public LineContainerLayout createBottomPanel() {
        // Returns null rather than building a panel layout.
        return null;
    }

    private static BaseFragment getTodayFragment() {
        return new DuelRatingListFragment(RatingType.TODAY);
    }

    private static BaseFragment getWeekFragment() {
        return new DuelRatingListFragment(RatingType.WEEK);
    }

    private static BaseFragment getMonthFragment() {
        return new DuelRatingListFragment(RatingType.MONTH);
    }

    /**
     * Each public factory delegates to its private getter, so every call yields a fresh fragment
     * instance.
     */
    public static BaseFragment newMonthFragment() {
        return getMonthFragment();
    }

    public static BaseFragment newTodayFragment() {
        return getTodayFragment();
    }

    public static BaseFragment newWeekFragment() {
        return getWeekFragment();
    }
}

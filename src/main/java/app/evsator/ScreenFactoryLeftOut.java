package app.evsator;

import app.fragments.crosswords.CrosswordsActiveGamesListFragment;
import app.fragments.crosswords.CrosswordsRatingListFragment;
import app.fragments.crosswords.CrosswordsRatingViewPagerFragment;
import app.fragments.crosswords.CrosswordsWorkFragment;
import app.fragments.danetka.DanetkaFinishedWordsListFragment;
import app.fragments.danetka.DanetkaRatingListFragment;
import app.fragments.danetka.DanetkaRatingViewPagerFragment;
import app.fragments.danetka.DanetkaStartFragment;
import app.fragments.reader.ReaderFragment;
import app.fragments.tests.TestFinishedListFragment;
import app.fragments.tests.TestsListFragment;
import kotlinx.serialization.internal.ArrayListSerializer;

/**
 * Branches of ScreenFactory that no app code creates (created: 1 by ExerciseItem, 5 by StatsBundle,
 * 6 by WrongUserAnswer); case 0 names ExerciseItemSerializer, which stands nowhere; cases 18 and 19
 * (a Compose local read under a made-up name, `g1.zzam.zza`, and a value `g1.zzbj.zzb`: nothing uses
 * them, so which locals they are can't be read) are created by nothing either. Kept aside, not
 * built: see README.
 * Cases 7 to 16 and 20 to 28 and the default's call: the fragments' own lambdas (their
 * private helpers), which the fragments build in Kotlin themselves; no code creates these kinds.
 * The default branch stays in ScreenFactory and returns Unit.
 */
final class ScreenFactoryLeftOut {
    private static Object leftOutKinds(int index) {
        switch (index) {
            case 0:
                return new ArrayListSerializer(ExerciseItemSerializer.INSTANCE);
            case 18:
                androidx.compose.runtime.ProvidableCompositionLocal runtimeValue = g1.zzam.zza;
                // Case 18 always returns null, so callers of this index must accept null.
                return null;
            case 19:
                return g1.zzbj.zzb;
            case 7:
                // Cases 7 to 16 and 20 to 28 return whatever the named fragment helper returns.
                return CrosswordsActiveGamesListFragment.initUIAction();
            case 8:
                return CrosswordsRatingListFragment.onDownloadCompletedAction();
            case 9:
                return CrosswordsRatingViewPagerFragment.createTodayRatingFragment();
            case 10:
                return CrosswordsRatingViewPagerFragment.createWeekRatingFragment();
            case 11:
                return CrosswordsRatingViewPagerFragment.createMonthRatingFragment();
            case 12:
                return CrosswordsWorkFragment.markHintPartsShown();
            case 13:
                return ReaderFragment.initialValue();
            case 14:
                return ReaderFragment.defaultValue();
            case 15:
                return ReaderFragment.emptyValue();
            case 16:
                return ReaderFragment.fallbackValue();
            case 20:
                return DanetkaFinishedWordsListFragment.noOpCallback();
            case 21:
                return DanetkaRatingListFragment.noOpCallback();
            case 22:
                return DanetkaRatingViewPagerFragment.createTodayRatingFragment();
            case 23:
                return DanetkaRatingViewPagerFragment.createWeekRatingFragment();
            case 24:
                return DanetkaRatingViewPagerFragment.createMonthRatingFragment();
            case 25:
                return DanetkaStartFragment.returnUnit();
            case 26:
                return TestFinishedListFragment.initUiNoOp();
            case 27:
                return TestFinishedListFragment.doNothing();
            case 28:
                return TestFinishedListFragment.doNothingOnce();
            default:
                return TestsListFragment.initUiNoOp();
        }
    }
}

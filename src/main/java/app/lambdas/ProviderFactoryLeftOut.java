/*
 * Maps an integer selector to one value through a single switch expression. Most branches return
 * the result of a static method on a fragment class. Cases 5, 27 and 28 build a new object. Cases
 * 6, 7, 8 and 26 first read a composition local and then yield a value that does not depend on it.
 * The switch keeps no state between calls, so calls may come in any order.
 */
package app.lambdas;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ProvidableCompositionLocal;
import app.fragments.dialogs.DialogStartFragment;
import app.fragments.duel.DuelActiveGamesFragment;
import app.fragments.duel.DuelFinishedGamesFragment;
import app.fragments.duel.DuelGameFragment;
import app.fragments.duel.DuelRatingListFragment;
import app.fragments.duel.DuelStartViewPagerFragment;
import app.fragments.ex.ExerciseWorkFragment;
import app.fragments.tests.vocabulary.VocabularyTestFinalListFragment;
import app.fragments.trainer.TrainerWorkFragment;
import app.state.StateObserver;
import handlers.ChangeHandler;
import locals.LocalValues;
import nodes.ComposeCache;
import nodes.ComposeNode;
import nodes.ComposeState;
import styles.StyleDefaults;
import styles.StyleLocals;

/**
 * Branches of ProviderFactory that no app code creates (created: 18, 19, 20 by
 * DuelRatingViewPagerFragment, 29 = default by PlayerComposables); kept aside, not built: see README.
 */
final class ProviderFactoryLeftOut {
    /**
     * Selectors 18, 19 and 20, and any value below 0 or above 28, have no case and yield null, so
     * a caller must handle a null result.
     */
    private Object leftOutKinds(int selector) {
        return switch (selector) {
            case 0 -> DialogStartFragment.emptyAction();
            case 1 -> VocabularyTestFinalListFragment.doNothingOnInit();
            case 2 -> VocabularyTestFinalListFragment.doNothingOnCompleted();
            case 3 -> VocabularyTestFinalListFragment.doNothingAfterCompleted();
            case 4 -> VocabularyTestFinalListFragment.doNothingOnLoaded();
            case 5 -> {
                // The observer is started before it is yielded, so the caller receives one that is
                // already running, built around a ChangeHandler given 3.
                final StateObserver observer = new StateObserver(new ChangeHandler(3));
                observer.start();
                yield observer;
            }
            case 6 -> {
                // Reading the local makes sure its holder is initialised.
                final ProvidableCompositionLocal local = StyleLocals.local;
                // The local read above serves only its side effect; the yielded value comes from
                // StyleDefaults, not from the local.
                yield StyleDefaults.value;
            }
            case 7 -> {
                // As in case 6, the local is read and dropped; cases 7 and 8 then yield fixed
                // constants that do not depend on it.
                final ProvidableCompositionLocal local = LocalValues.local;
                yield "";
            }
            case 8 -> {
                final ProvidableCompositionLocal local = LocalValues.local;
                yield Boolean.FALSE;
            }
            case 9 -> DuelActiveGamesFragment.returnUnitAfterInit();
            case 10 -> DuelActiveGamesFragment.returnUnitAfterCompletion();
            case 11 -> DuelFinishedGamesFragment.returnUnitAfterInit();
            case 12 -> DuelGameFragment.onFiftyFiftyError();
            case 13 -> DuelGameFragment.onChangeHintError();
            case 14 -> DuelGameFragment.onTimeHintError();
            case 15 -> DuelGameFragment.ignoreChangeHintResult();
            case 16 -> DuelGameFragment.ignoreCategoryErrorResult();
            case 17 -> DuelRatingListFragment.doNothing();
            case 21 -> DuelStartViewPagerFragment.onFallbackErrorClosed();
            case 22 -> DuelStartViewPagerFragment.onErrorDialogClosed();
            case 23 -> ExerciseWorkFragment.unitAction();
            case 24 -> ExerciseWorkFragment.unitResult();
            case 25 -> TrainerWorkFragment.openHomeScreen();
            case 26 -> {
                // Reads zza_2 in the same read-and-drop way before yielding the shared
                // ComposeCache.instance.
                final ProvidableCompositionLocal foundationLocal = androidx.compose.foundation.zzc.zza_2;
                yield ComposeCache.instance;
            }
            // Cases 27 and 28 return a fresh object on every call, unlike the static values
            // returned by the other cases.
            case 27 -> new ComposeState();
            case 28 -> new ComposeNode(0);
            default -> null;
        };
    }
}

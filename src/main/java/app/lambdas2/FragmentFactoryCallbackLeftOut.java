/*
 * Chooses by an integer kind what to return. Most kinds hand back the result of one static method
 * on a fragment or Kotlin file class. A few read a static field first and return Unit or null, and
 * kind 21 builds a fresh state holder. The class holds no fields, so the result depends only on
 * the kind and on the classes it calls.
 */
package app.lambdas2;

import androidx.compose.runtime.ProvidableCompositionLocal;
import app.buttons.DownloadButton;
import kotlin.Unit;
import app.fragments.courses.teacher.answers.AnswersHeaderKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairImageAndPuzzleKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairTextAndPuzzleKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPuzzlesKt;
import app.fragments.login.BaseLoginFragment;
import app.fragments.login.LoginRegisterFragment;
import app.fragments.login.LoginRememberFragment;
import app.fragments.login.LoginSocialFragment;
import app.fragments.login.LoginWithoutPasswordFragment;
import app.fragments.perevodilka.PerevodilkaAnswersListFragment;
import app.fragments.phrasesMaster.PhrasesMasterBaseWorkFragment;
import app.fragments.phrasesMaster.PhrasesMasterFinishedGameListFragment;
import app.fragments.phrasesMaster.PhrasesMasterKeyboardWorkFragment;
import app.fragments.phrasesMaster.PhrasesMasterRatingListFragment;
import state.ComposeStateHolder;
import state.OrderedStateHolder;
import java.util.LinkedHashMap;
import ru.cloudpayments.sdk.ui.dialogs.PaymentCardFragment;

/**
 * Branches of FragmentFactoryCallback that no app code creates (only kind 19 is created, by
 * TrashItem); kept aside, not built: see README.
 */
final class FragmentFactoryCallbackLeftOut {
    /**
     * Each kind maps to exactly one returned value. Cases 0 to 18 and 23 to 28 return whatever the
     * named static method returns, unchanged.
     */
    private Object leftOutKinds(int i) {
        // Fetched before the switch although only case 20 returns it; every other case returns its
        // own result.
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                // Kinds 0 to 8 each take a value from one of the login fragment classes, with no
                // arguments and no state from this class.
                return BaseLoginFragment.doNothing();
            case 1:
                return LoginRegisterFragment.noOpCallback();
            case 2:
                return LoginRegisterFragment.noOpAction();
            case 3:
                return LoginRememberFragment.noOpCallback();
            case 4:
                return LoginRememberFragment.noOpAction();
            case 5:
                return LoginRememberFragment.noOpHandler();
            case 6:
                return LoginSocialFragment.noOpCallback();
            case 7:
                return LoginSocialFragment.noOpAction();
            case 8:
                return LoginWithoutPasswordFragment.doNothing2();
            case 9:
                // Kinds 9 and 10 call into a class outside the app packages, and its result is
                // returned as it is.
                return PaymentCardFragment.zzm();
            case 10:
                return PaymentCardFragment.zzn();
            case 11:
                return AnswersHeaderKt.noOpCallback();
            case 12:
                return AnswersHeaderKt.noOpAction();
            case 13:
                return AnswersHeaderKt.noOpHandler();
            case 14:
                return FeedbackPairImageAndPuzzleKt.noOpCallback();
            case 15:
                return FeedbackPairTextAndPuzzleKt.noOpCallback();
            case 16:
                return FeedbackPuzzlesKt.noOpCallback();
            case 17:
                return FeedbackPuzzlesKt.noOpAction();
            case 18:
                return PerevodilkaAnswersListFragment.doNothing();
            // The field reads below only force class initialization.
            case 20:
                int defaultValue = DownloadButton.DEFAULT_VALUE;
                // Case 20 returns the shared Unit instance, which differs from case 22's null
                // result.
                return unit;
            case 21:
                // Each call builds a new holder around a new empty map, so results are never
                // shared between calls.
                return new OrderedStateHolder(new LinkedHashMap());
            case 22:
                // Returns null, not Unit, so callers of case 22 must accept a null result.
                ProvidableCompositionLocal composeSlot = ComposeStateHolder.slot;
                return null;
            case 23:
                return PhrasesMasterBaseWorkFragment.showActiveFragmentDialog();
            case 24:
                return PhrasesMasterFinishedGameListFragment.noOpCallback();
            case 25:
                return PhrasesMasterFinishedGameListFragment.noOpCallbackSecond();
            case 26:
                return PhrasesMasterKeyboardWorkFragment.noOpRequest();
            case 27:
                return PhrasesMasterKeyboardWorkFragment.noOpError();
            case 28:
                return PhrasesMasterKeyboardWorkFragment.noOp();
            // The default covers kind 19, negative kinds and every kind above 28. An unlisted kind
            // therefore gets the result of PhrasesMasterRatingListFragment.noOpCallback, not null.
            default:
                return PhrasesMasterRatingListFragment.noOpCallback();
        }
    }
}

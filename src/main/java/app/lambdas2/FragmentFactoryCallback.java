package app.lambdas2;

import androidx.compose.runtime.ProvidableCompositionLocal;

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

import app.buttons.DownloadButton;
import app.buttons.TrashItem;

import state.ComposeStateHolder;
import state.OrderedStateHolder;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.cloudpayments.sdk.ui.dialogs.PaymentCardFragment;

/**
 * Has no state besides the selector. Values 0 to 28 pick a static callback, and any other value,
 * including a negative one, picks the last one. The numbers are positional, so inserting a case
 * changes the meaning of every later selector held by callers.
 */
public final class FragmentFactoryCallback implements Function0 {
    public final int selector;

    public FragmentFactoryCallback(int i) {
        this.selector = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.selector;
        // Returned by cases 19 and 20 after their field reads.
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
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
            case 19:
                int noId = TrashItem.NO_ID;
                return unit;
            case 20:
                int defaultValue = DownloadButton.DEFAULT_VALUE;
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
            default:
                return PhrasesMasterRatingListFragment.noOpCallback();
        }
    }
}

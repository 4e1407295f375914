// Branches of ViewClickDispatcher whose handlers stand nowhere as static members (their taps are inline lambdas of
// their screens and view items; 16-17 are CloudPayments SDK internals, which no registry serves); kept aside, not
// built: see README. Only kinds 4, 22 and 23 are built (22-23 ConfirmRegistrationLessonPopup creates).
package app.clicks2;

import android.view.View;

import app.fragments.ap.AudiopuzzlesStartFragment;
import app.fragments.comments.CommentsListFragment;
import app.fragments.login.BaseLoginFragment;
import app.fragments.login.LoginRegisterFragment;
import app.fragments.phrasesMaster.PhrasesMasterStartFragment;
import app.fragments.words.training.TrainingWordsWorkFragment;
import app.fragments.wordsman.WordsmanWorkFragment;
import app.layouts.PERecyclerViewItems.CommentViewItem;
import app.layouts.PERecyclerViewItems.DictionaryElementViewItem;
import app.layouts.PERecyclerViewItems.PerevodilkaAnswerViewItem;
import app.layouts.PERecyclerViewItems.PhraseViewItem;
import app.layouts.PERecyclerViewItems.ResultBaseViewItem;
import app.layouts.PERecyclerViewItems.WordsmanFoundedWordViewItem;
import app.layouts.PERecyclerViewItems.mainCatalog.BannerViewItem;
import app.layouts.PERecyclerViewItems.mainCatalog.PreviewViewItem;
import app.layouts.PERecyclerViewItems.telteRen.SubPreviewViewItem;
import app.layouts.popups.AssociationPopup;
import app.layouts.popups.BasePopup;
import app.layouts.popups.HintPopup;
import app.layouts.popups.OptionsPopup;
import app.layouts.popups.ShopPopup;
import app.layouts.popups.TaskResultPopup;
import app.layouts.popups.TranslatePossibleAnswersPopup;
import app.evsator.CommentParentEntity;
import app.evsator.TranslatePhrase;
import app.evsator.TrainingWord;
import app.buttons.DownloadButton;
import app.buttons.FavoriteItem;
import ru.cloudpayments.sdk.ui.dialogs.PaymentMirPayFragment;
import ru.cloudpayments.sdk.ui.dialogs.ThreeDsDialogFragment;

/**
 * Routes one tap to a static handler chosen by kind, passing the stored target (cast to the type
 * that handler expects) together with the tapped view. The method returns nothing, so no handler
 * result comes back through the dispatcher.
 */
final class ViewClickDispatcherLeftOut {
    /**
     * Chooses the case in onClick, so kind and target must be set together to match. A target of
     * the wrong runtime type fails its cast with ClassCastException, and only when the view is
     * tapped, not when the dispatcher is built.
     */
    private int kind;
    /**
     * Held as Object, so its type is checked only by the cast in the chosen case. A null target
     * passes every cast and reaches the handler as null.
     */
    private Object target;

    /**
     * The view argument is handed to the handler unchanged and is never read here.
     */
    private void onClick(View view) {
        // Each case returns right after its single call, so exactly one handler runs per tap and
        // no case falls through into the next.
        switch (this.kind) {
            case 0:
                // Fragment cases such as this one pass the fragment instance itself, so the static
                // handler works on that fragment's state.
                AudiopuzzlesStartFragment.onStartClick((AudiopuzzlesStartFragment) this.target, view);
                return;
            case 1:
                // In this case the target is a TrainingWord, not the fragment whose method is
                // called.
                TrainingWordsWorkFragment.showAssociationPopup((TrainingWord) this.target, view);
                return;
            case 2:
                WordsmanWorkFragment.onResetWordClicked((WordsmanWorkFragment) this.target, view);
                return;
            case 3:
                CommentsListFragment.onSendClicked((CommentsListFragment) this.target, view);
                return;
            case 5:
                // In this case the target is a CommentParentEntity, not the view item.
                CommentViewItem.onParentEntityClick((CommentParentEntity) this.target, view);
                return;
            case 6:
                DictionaryElementViewItem.forwardPhraseTap((DictionaryElementViewItem) this.target, view);
                return;
            case 7:
                PerevodilkaAnswerViewItem.onLikeIconClicked((PerevodilkaAnswerViewItem) this.target, view);
                return;
            case 8:
                PhraseViewItem.onCommentsClick((PhraseViewItem) this.target, view);
                return;
            case 9:
                // In this case the target is a TranslatePhrase, not a PhraseViewItem.
                PhraseViewItem.showPossibleAnswersPopup((TranslatePhrase) this.target, view);
                return;
            case 10:
                ResultBaseViewItem.onPlayerViewClick((ResultBaseViewItem) this.target, view);
                return;
            case 11:
                WordsmanFoundedWordViewItem.onWordClick((WordsmanFoundedWordViewItem) this.target, view);
                return;
            case 12:
                // Cases 12 and 13 both serve login screens. The kind, not the target's class,
                // decides which handler runs, so a target must be paired with the kind written for
                // it.
                BaseLoginFragment.onRootClick((BaseLoginFragment) this.target, view);
                return;
            case 13:
                LoginRegisterFragment.onLoginLinkClick((LoginRegisterFragment) this.target, view);
                return;
            case 14:
                BannerViewItem.onButtonClick((BannerViewItem) this.target, view);
                return;
            case 15:
                PreviewViewItem.handleItemClick((PreviewViewItem) this.target, view);
                return;
            case 16:
                // Cases 16 and 17 pass the target to static members of the payment SDK's dialog
                // fragments, so the target must be that SDK fragment instance and no app class.
                PaymentMirPayFragment.zzl((PaymentMirPayFragment) this.target, view);
                return;
            case 17:
                ThreeDsDialogFragment.zzg((ThreeDsDialogFragment) this.target, view);
                return;
            case 18:
                SubPreviewViewItem.handleClick((SubPreviewViewItem) this.target, view);
                return;
            case 19:
                PhrasesMasterStartFragment.onStartButtonClick((PhrasesMasterStartFragment) this.target, view);
                return;
            case 20:
                // Cases 20, 24, 27 and 28 each cast to one concrete popup class, so a target of
                // any other popup type fails the cast even if it shares a base class.
                AssociationPopup.onCloseClicked((AssociationPopup) this.target, view);
                return;
            case 21:
                // Any subclass of BasePopup passes this cast, so case 21 accepts every popup built
                // on BasePopup and hands it to the base class handler.
                BasePopup.closeOnClick((BasePopup) this.target, view);
                return;
            case 24:
                HintPopup.onCloseClicked((HintPopup) this.target, view);
                return;
            case 25:
                // The target is a FavoriteItem, not the popup.
                OptionsPopup.onLikeClicked((FavoriteItem) this.target, view);
                return;
            case 26:
                // The target is a DownloadButton, not the popup.
                OptionsPopup.onDownloadClicked((DownloadButton) this.target, view);
                return;
            case 27:
                ShopPopup.onTopCloseClicked((ShopPopup) this.target, view);
                return;
            case 28:
                TaskResultPopup.onCloseTapped((TaskResultPopup) this.target, view);
                return;
            default:
                // This catches every kind above 28 or below 0, so a mistyped kind lands here
                // without any error.
                TranslatePossibleAnswersPopup.onCloseTapped((TranslatePossibleAnswersPopup) this.target, view);
                return;
        }
    }
}

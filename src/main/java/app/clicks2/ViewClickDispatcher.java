package app.clicks2;

import android.view.View;

import app.fragments.ap.AudiopuzzlesStartFragment;
import app.fragments.comments.CommentsListFragment;
import app.fragments.login.BaseLoginFragment;
import app.fragments.login.LoginRegisterFragment;
import app.fragments.phrasesMaster.PhrasesMasterStartFragment;
import app.fragments.words.training.TrainingWordsWorkFragment;
import app.fragments.wordsman.WordsmanWorkFragment;
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem;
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
import app.layouts.popups.ConfirmRegistrationLessonPopup;
import app.layouts.popups.HintPopup;
import app.layouts.popups.OptionsPopup;
import app.layouts.popups.ShopPopup;
import app.layouts.popups.TaskResultPopup;
import app.layouts.popups.TranslatePossibleAnswersPopup;
import app.layouts.ValidatedEditText;

import app.evsator.CommentParentEntity;
import app.evsator.TranslatePhrase;
import app.evsator.TrainingWord;

import app.buttons.DownloadButton;
import app.buttons.FavoriteItem;

import ru.cloudpayments.sdk.ui.dialogs.PaymentMirPayFragment;
import ru.cloudpayments.sdk.ui.dialogs.ThreeDsDialogFragment;

/** Routes a click to the handler selected by {@code kind}, passing {@code target} along. */
public final class ViewClickDispatcher implements View.OnClickListener {
    /**
     * Fixed at construction and selects the handler. Existing callers store these numbers, so
     * renumbering a case redirects their clicks.
     */
    public final int kind;
    /**
     * Must be of the type that the selected case casts to. A mismatch throws ClassCastException on
     * the first click, not in the constructor.
     */
    public final Object target;

    /**
     * No check happens here. A bad kind or target shows up only when the view is clicked.
     */
    public ViewClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Exactly one handler runs per click, then the method returns. Kinds 0 to 28 have named
        // handlers. Any other value, including a negative one, goes to the default close handler.
        switch (this.kind) {
            case 0:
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
            case 4:
                BaseRecyclerViewItem.onItemClick((BaseRecyclerViewItem) this.target, view);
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
                AssociationPopup.onCloseClicked((AssociationPopup) this.target, view);
                return;
            case 21:
                BasePopup.closeOnClick((BasePopup) this.target, view);
                return;
            case 22:
                ConfirmRegistrationLessonPopup.onCloseClicked((ConfirmRegistrationLessonPopup) this.target, view);
                return;
            case 23:
                // The target is the ValidatedEditText code box, not the popup.
                ConfirmRegistrationLessonPopup.onCodeBoxClicked((ValidatedEditText) this.target, view);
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

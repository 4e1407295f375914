package app.fragments.dialogs

import android.view.ViewGroup
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.evsator.Dialog
import app.evsator.DialogCatalog
import app.fragments.BaseFragment
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import views.addItemsWithDefaults

/**
 * The work screen of a dialog: its phrases in order, each with its speaker, its text and its translation.
 * Opened with the dialog already loaded (from the start screen, with the chosen role set on it) or with its
 * slug only (from the lists), in which case it loads the dialog first.
 */
class DialogWorkFragment(private val dialogSlug: String, private var dialog: Dialog? = null) : BaseFragment() {

    override val tabBarVisible: Boolean
        get() = false

    override fun initUI() {
        val loaded = dialog
        if (loaded != null) downloadCompleted(loaded) else startDownload()
    }

    private fun startDownload() {
        showLoader()
        val finishAction: (Dialog) -> Unit = { loaded: Dialog ->
            removeLoader()
            dialog = loaded
            downloadCompleted(loaded)
        }
        val errorAction: () -> Unit = {
            removeLoader()
            showNoConnection({ startDownload() })
        }
        DialogCatalog.loadDialog(dialogSlug, weakCallback(finishAction), weakCallback(errorAction))
    }

    private fun downloadCompleted(dialog: Dialog) {
        val scrollContainer = ScrollContainer()
        layout.addView(scrollContainer)
        val contentLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollContainer.addView(contentLayout)

        val views = ArrayList<StyledTextView>()
        views.add(StyledTextView(dialog.title, FontWeight.MEDIUM))
        for (phrase in dialog.phrases) {
            views.add(StyledTextView(phrase.person + ": " + phrase.text, FontWeight.MEDIUM))
            views.add(StyledTextView(phrase.translation))
        }
        views.forEach { contentLayout.addView(it) }
        views.addItemsWithDefaults(
            contentLayout,
            topMargin = AppTypography.scaled(24),
            bottomMargin = AppTypography.scaled(24),
            spacing = AppTypography.scaled(8),
            sideMargin = AppTypography.scaled(16)
        )
    }
}

/*
 * Base for fragments whose screen settings and content come from a BaseScreenViewModel. The title,
 * tab bar, close-dialog texts and options button values are read from the view model each time
 * they are accessed. initUI starts a download when isReload reports true, then collects the view
 * model's state. It shows a loader while loading, calls the subclass's showUI when loaded or idle,
 * and shows a no-connection view with a retry on error.
 */
package app.fragments

import androidx.lifecycle.lifecycleScope
import app.billing.BaseScreenViewModel
import app.billing.ErrorResult
import app.billing.LoadingState as Loading
import app.billing.LoadedState as Ready
import app.billing.IdleState
import kotlinx.coroutines.launch

abstract class BaseFragmentVM : BaseFragment() {
    abstract val viewModel : BaseScreenViewModel

    override val title
        get() = viewModel.screenTitle


    override val tabBarVisible
        get() = viewModel.tabBarVisible
    override val closeButtonEnabled
        get() = viewModel.closeButtonEnabled
    override val closeTitle
        get() = viewModel.closeTitle
    override val closeMessage
        get() = viewModel.closeMessage
    override val closeExitString
        get() = viewModel.closeExitString
    override val closeBackString
        get() = viewModel.closeBackString

    override val optionsIconResId
        get() = viewModel.optionsIconResId
    override val optionsButtonEnabled
        get() = viewModel.optionsButtonEnabled

    /**
     * The base handling runs first, then the view model is notified.
     */
    override fun onOptionsPressed() {
        super.onOptionsPressed()
        viewModel.onOptionsPressed()
    }


    abstract fun showUI()


    override fun initUI() {
        if(viewModel.isReload()) viewModel.startDownload()

        lifecycleScope.launch {
            // Collection runs in lifecycleScope and lasts until that lifecycle ends. Any state
            // type not matched below is ignored.
            viewModel.state.collect {
                when(it) {
                    // Loading is matched by equality rather than with is. All views in layout are
                    // removed before the loader appears.
                    Loading -> { layout.removeAllViews(); showLoader() }
                    is Ready, is IdleState -> { removeLoader(); showUI() }
                    is ErrorResult -> downloadError()
                }
            }
        }
    }

    fun downloadError() {
        showNoConnection { viewModel.startDownload() }
    }

    /**
     * Repeats initUI's isReload check each time the fragment becomes active again, so a new
     * download can start on return.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        if(viewModel.isReload()) viewModel.startDownload()
    }
}

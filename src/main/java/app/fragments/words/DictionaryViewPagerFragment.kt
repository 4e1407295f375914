/*
 * Shows the dictionary as a two-tab pager, words first and phrases second, with each tab title
 * carrying a count from DictionaryRepository's training data. The tab titles are rebuilt whenever
 * the repository's stateLock notifies; the observer is registered in initUI and removed in
 * onDestroyView. The options button opens DictionaryEditPopup, whose callbacks either switch both
 * child lists into edit mode or open the import screen. While edit mode is on, back presses first
 * leave edit mode and only later fall through to normal navigation.
 */
package app.fragments.words

import app.EvsaTor.DictionaryRepository
import app.fragments.BaseViewPagerFragment
import app.fragments.BaseViewPagerFragmentAdapter
import app.layouts.ActionBarLayout
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.DictionaryEditPopup
import app.billing.AppContext
import app.billing.LimitType
import localization.Strings
import player.PlayerHolder
import app.evsator.HintId
import app.ui.util.AbstractDecoder

class DictionaryViewPagerFragment : BaseViewPagerFragment() {

    /**
     * Set to true by the popup's start-edit callback and cleared by the next back press; while
     * true, returning to this fragment reapplies the edit-mode action bar.
     */
    private var editMode = false
    /**
     * Stays null until the adapter runs the factory in items, so the enable and disable calls skip
     * any tab not yet created.
     */
    private var wordsFragment: DictionaryWordsListFragment? = null
    private var phrasesFragment: DictionaryPhrasesListFragment? = null
    private val titleText = Strings.translate("my_dictionary")

    private fun initHint() {
        showHint(HintId.WORDS_DICTIONARY, {
            // The last hint step is centred only when the config says the hint has not been shown
            // yet.
            val isFirst = !AbstractDecoder.getConfig().settings.isHintShown
            AbstractDecoder.listOf(
                HintPopup.Step(),
                HintPopup.Step(isCentred = isFirst, isLast = true)
            )
        })
    }

    private fun setNavigationPanelToEditMode() {
        (AppContext.activity?.supportActionBar?.customView as? ActionBarLayout)?.let { layout ->
            layout.setTitle(Strings.translate("dictionary_edit"))
            layout.setOptionsAction(false, null)
            // The close button's click goes through onBackPressed, so leaving edit mode from the
            // bar follows the same path as the back key.
            layout.getOrCreateCloseButton("", "", "", "", {}, {})
                ?.setOnClickListener {
                    onBackPressed()
                }
        }
    }

    private val phrasesTitle: String
        get() {
            var title = Strings.translate("phrases")
            // A totalCount of 12.0 appends " (12)", since toInt drops any fraction; with no
            // training data the title is the bare translated string.
            DictionaryRepository.instance.trainingData?.totalCount?.let { total ->
                title += " (${total.toInt()})"
            }
            return title
        }

    private val wordsTitle: String
        get() {
            var title = Strings.translate("words")
            // The words tab shows completedCount, not the total.
            DictionaryRepository.instance.trainingData?.completedCount?.let { completed ->
                title += " (${completed.toInt()})"
            }
            return title
        }

    private fun updateTabInfo() {
        // Indexes 0 and 1 follow the order of the entries built in items.
        tabLayout.getTabAt(0)?.setText(wordsTitle)
        tabLayout.getTabAt(1)?.setText(phrasesTitle)
    }

    /**
     * Each factory stores the fragment it creates, which is how edit-mode changes reach the child
     * lists.
     */
    override val items: List<BaseViewPagerFragmentAdapter.Data>
        get() {
            return AbstractDecoder.listOf(
                BaseViewPagerFragmentAdapter.Data(wordsTitle) {
                    DictionaryWordsListFragment().also {
                        wordsFragment = it
                    }
                },
                BaseViewPagerFragmentAdapter.Data(phrasesTitle) {
                    DictionaryPhrasesListFragment().also {
                        phrasesFragment = it
                    }
                }
            )
        }

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        if (editMode) {
            setNavigationPanelToEditMode()
        }
    }

    override val actionBarPanelElevation: Float get() {
        return elevation
    }

    override val optionsButtonEnabled: Boolean get() {
        return true
    }

    override val title: String get() {
        return titleText
    }

    override fun initUI() {
        super.initUI()
        val limitType = LimitType.DICTIONARY
        PlayerHolder.setLimitType(limitType)
        PlayerHolder.notifyLimitType(limitType)
        // Every repository state change refreshes both tab counts.
        DictionaryRepository.instance.stateLock.addObserver(this, weakCallback {
            updateTabInfo()
        })
        initHint()
    }

    override fun onBackPressed() {
        if (editMode) {
            editMode = false
            wordsFragment?.disableEditMode()
            phrasesFragment?.disableEditMode()
            updateNavigationTitle()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroyView() {
        DictionaryRepository.instance.stateLock.removeObserver(this)
        super.onDestroyView()
    }

    override fun onOptionsPressed() {
        super.onOptionsPressed()
        // Page 0 is the words tab, so the popup learns which collection it edits.
        val isWordsData = viewPager.currentItem == 0
        // On tablets the popup is anchored to the action bar's optionsBack view; otherwise the
        // anchor is null.
        val showFrom = if (tablet) (AppContext.activity?.supportActionBar?.customView as? ActionBarLayout)?.optionsBack else null
        val popup = DictionaryEditPopup(isWordsData, showFrom)
        popup.startEditCallback = {
            editMode = true
            wordsFragment?.enableEditMode()
            phrasesFragment?.enableEditMode()
            setNavigationPanelToEditMode()
        }
        popup.addCustomWordsCallback = {
            val supportFragmentManager = requireActivity().supportFragmentManager
            Strings.replaceFragment(supportFragmentManager, ImportWordsFragment(), true)
        }
        PopupManager_getInstance().showPopup(popup)
    }

    /**
     * Never reassigned here, so actionBarPanelElevation reports 0.
     */
    private var elevation = 0F
}

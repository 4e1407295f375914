/*
 * Lists one perevodilka's answers, showing either the correct ones or the latest ones depending on
 * the flag passed in. startDownload asks the PhraseConfig to load the answers. onDownloadCompleted
 * or onDownloadFailed then removes the loader. On success the recycler view is filled with one
 * answer item per ScoredExercise; on failure a retry is offered.
 */
package app.fragments.perevodilka

import app.evsator.PhraseConfig
import app.evsator.ScoredExercise
import app.fragments.lists.BaseListFragment
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.PerevodilkaAnswerViewItem
import app.quiz.AnswerState

internal class PerevodilkaAnswersListFragment(perevodilkaId: String,
    private val correct: Boolean) : BaseListFragment()
{
    private val apiManager = PhraseConfig(perevodilkaId, correct)
    
    override val tabBarVisible = false

    override fun startDownload(): Unit
    {
        super.startDownload()
        
        peRecyclerView.hInset = 0
        peRecyclerView.vInset = 0
        
        // The loader appears only when the list is empty, so a reload over existing items does not
        // cover them.
        if (peRecyclerView.itemsCount == 0)
        {
            showLoader()
        }
        
        // Inside run the receiver is apiManager, so load, pageSize, text and flag are looked up on
        // it first and only then on the fragment; the labelled this is needed to pass the fragment
        // itself.
        apiManager.run {
            
            load(
                    
                    context = this@PerevodilkaAnswersListFragment,
                    api = "/games/perevodilka/answers",
                    refresh = false,
                    pageSize = pageSize,
                    onSuccess = this@PerevodilkaAnswersListFragment.weakCallback { answers: Any? ->
                        onDownloadCompleted(
                            answers as List<ScoredExercise>)
                    },
                    
                    onError = this@PerevodilkaAnswersListFragment.weakCallback {
                        onDownloadFailed()
                    },
                    
                    extraParameters = listOf(
                        
                        "pictureId" to text,
                        "type" to if (flag)
                            "correct"
                        else
                            "latest"
                    )
            )
        }
    }

    private fun onDownloadCompleted(answers: List<ScoredExercise>)
    {
        removeLoader()
        downloadCompleted(answers)
    }

    private fun onDownloadFailed()
    {
        removeLoader()
        downloadError()
    }

    private fun downloadCompleted(answers: List<ScoredExercise>)
    {
        val dataItems = mutableListOf<PERecyclerViewDataItem>()
        
        answers.forEach {
            
            // Each answer state carries the shared apiManager and this list's correct flag next to
            // its answer.
            val answerState = AnswerState(
                apiManager = apiManager,
                answer = it,
                correctMode = correct
            )
            
            val item = PERecyclerViewDataItem(
                className = PerevodilkaAnswerViewItem::class.java.name,
                data = answerState,
                tapCallback = {}
            )
            
            dataItems.add(item)
        }
        
        // The whole mapped list is set at once; an empty response leaves the recycler view empty.
        peRecyclerView.setItems(dataItems)
    }

    private fun downloadError()
    {
        // Errors are ignored while items are already shown; only an empty list is replaced by the
        // no-connection view, and its retry runs startDownload again.
        if (peRecyclerView.itemsCount == 0)
        {
            showNoConnection {
            
                startDownload()
            }
        }
    }
}

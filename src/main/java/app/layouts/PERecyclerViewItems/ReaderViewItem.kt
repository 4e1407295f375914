/*
 * Shows one sentence of a reader as a SentenceView and animates its reading progress. initUI
 * creates the view from a SentenceTextData; updateVisualState is then called with two offsets:
 * slideOffset decides whether this sentence is the active one, and mediaOffset is matched against
 * per-word start and end times. Progress is shown by setting each line view's scaleX between 0 and
 * 1.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.Keep
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.SentenceView
import app.quiz.SentenceTextData

@Keep
internal class ReaderViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {
    /**
     * Null until initUI runs; updateVisualState does nothing before then.
     */
    private var textView: SentenceView? = null

    init {
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        parent.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun initUI() {
        super.initUI()

        val data = data as SentenceTextData;
        textView = SentenceView(data.textSize, data.translateVisible, data.sentence)
        addView(textView!!)
    }

    fun updateVisualState(slideOffset: Float, mediaOffset: Float) {

        val view = textView

        if (view == null) {
            return
        }

        val lineViews = view.lineViews;

        // Both bounds are exclusive, so an offset equal to start or end counts as outside and
        // resets the sentence.
        if (slideOffset > view.start && slideOffset < view.end) {
            view.enBackColor.setBackgroundColor(Color.parseColor("#F3F7FC"));

            view.translateRow?.setBackgroundColor(Color.parseColor("#F3F7FC"));

            for (lineView in lineViews) {

                val view = lineView.first;

                val timeDatas = lineView.second;

                if (timeDatas.isEmpty()) {
                    continue;
                }

                // A line spans from its earliest word start to its latest word end; before that
                // span it is empty, after it full.
                val from = timeDatas.minOf { it.start }
                val to = timeDatas.maxOf { it.end }

                if (mediaOffset < from) {
                    view.scaleX = 0.0f
                    continue;
                }
                else if (mediaOffset > to) {
                    view.scaleX = 1.0f
                    continue;
                }

                val total = (to - from).toFloat()

                // All words in the line share one instant, so the line is left as it was.
                if (total == 0.0f) {
                    continue;
                }

                // Share of the line's width taken by each word
                var ratios = ArrayList<Float>()
                timeDatas.forEach {
                    ratios.addAll(listOf(it.word.length.toFloat() / it.lineString.length))
                }

                // Index of the word whose open time interval contains mediaOffset; an offset
                // exactly on a word boundary or in a gap between words finds none and leaves the
                // line unchanged.
                val currentIndex = timeDatas.withIndex().filter { (index, timeData) ->

                    return@filter mediaOffset > timeData.start && mediaOffset < timeData.end
                }.map { (index, timeData) ->

                    return@map index
                }.firstOrNull() ?: -1

                if (currentIndex == -1) {
                    continue;
                }

                val previousRatio = ratios.subList(0, currentIndex).sum()
                val currentTimeData = timeDatas[currentIndex]
                val currentRatio = ratios[currentIndex]

                val offset = (mediaOffset - currentTimeData.start)

                if (offset == 0.0f) {
                    continue;
                }

                val ratio = offset / (currentTimeData.end - currentTimeData.start)
                // With "hello world", halfway through "world" gives 5/11 + 5/11 × 0.5 ≈ 0.68.
                val result = previousRatio + (currentRatio * ratio)

                view.scaleX = result;
            }
        } else {
            view.enBackColor.setBackgroundColor(Color.WHITE);

            view.translateRow?.setBackgroundColor(Color.WHITE);

            // An inactive sentence has all of its lines collapsed to zero width.
            for (lineView in lineViews) {

                lineView.first.scaleX = 0.0f;
            }
        }
    }
}

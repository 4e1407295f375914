/*
 * Shows the share of correct answers from AnswerCounts data as a large percentage, with a green
 * counter row for correct answers and a red one for errors. initUI puts the percentage label at
 * the start of an inner container. counter builds each row as an icon followed by its text, and
 * the two rows stack to the label's right around an ActivityWeightedView.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.text.SpannableString
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.ActivityWeightedView
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import com.puzzleenglish.main.R
import text.StringFormatter
import constraints.constrainTopToTop
import constraints.constrainTopAndBottomMargins
import constraints.ConstraintHelper
import app.quiz.AnswerCounts
import localization.Strings

@Keep
class AccuracyHeaderViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {
    /**
     * initUI has already run from the base init when this block executes, so these layout params
     * are set after the content is built.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun counter(parent: LineContainerLayout, label: String, correct: Boolean, value: Int): LineContainerLayout {
        val out = ConstraintHelper.addLineContainer(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 4, parent);
        val icon = CachedImageView(if (correct) R.drawable.ic_danetka_correct_counter else R.drawable.ic_danetka_incorrect_counter, false, null, 6);
        out.addView(icon);
        val lbl = StyledTextView("$label $value", null, null, 6)
        lbl.setTextSize(18f)
        lbl.setTextColor(Color.parseColor(if (correct) "#3CBB5F" else "#E34034"));
        out.addView(lbl);
        val cs = ConstraintSet()
        cs.clone(out)
        // In ConstraintSet, 6 and 7 are START and END, 3 and 4 are TOP and BOTTOM, and 0 is the
        // parent. The icon sits at the row's start, and the label follows it by 10 scaled units.
        cs.centerVertically(ConstraintHelper.connectAndGetId(icon, cs, 6, 0, 6), 0)
        cs.connect(lbl.id, 6, icon.id, 7, AppTypography.scaled(10));
        cs.centerVertically(ConstraintHelper.connectAndGetId(7, 0, 7, cs, lbl), 0);
        cs.applyTo(out)
        return out;
    }

    override fun initUI() {
        super.initUI()
        val counts = data as AnswerCounts;
        val x = counts.correctCount
        val y = counts.incorrectCount
        this@AccuracyHeaderViewItem.setBackgroundColor(Color.WHITE);
        val lcl = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 4)
        addView(lcl)
        constrainTopAndBottomMargins(lcl, AppTypography.scaled(24), AppTypography.scaled(24))
        constrainTopToTop(lcl)

        // The result is truncated toward zero: 2 correct and 1 incorrect give 66.66, shown as 66.
        // With no answers at all the ratio is 0 instead of a division by zero.
        val ratio = if (x + y != 0) (x.toFloat() / (x + y) * 100f).toInt() else 0;
        val lbl = ConstraintHelper.createStyledText(null, null, null, 7, 4)
        lbl.setTextColor(Color.parseColor("#111111"))
        lcl.addView(lbl)
        val first = "$ratio%";
        val second = StringFormatter.prefixWith("\n", Strings.localized("danetka_accuracy"))
        val span = SpannableString(first + second);
        // Bold size 40 covers only the percentage, for example characters 0 to 3 of "70%". The
        // rest, from the newline on, is regular size 20.
        span.setSpan(FontSpan(FontWeight.BOLD, 40), 0, first.length, 0);
        span.setSpan(FontSpan(FontWeight.REGULAR, 20), first.length, span.length, 0);
        lbl.text = span;

        val c1 = counter(lcl, Strings.localized("gramotey_correct"), true, x)
        val c2 = counter(lcl, Strings.localized("gramotey_errors"), false, y)
        val decorator = ActivityWeightedView(0.5f)
        lcl.addView(decorator)
        val cs = ConstraintSet()
        cs.clone(lcl)
        cs.centerVertically(ConstraintHelper.connectAndGetId(6, 0, 6, cs, lbl), 0)
        // Both counters start 40 scaled units after the label's end. c1 sits 5 units above the
        // decorator's top and c2 5 units below its bottom, so the decorator separates the rows.
        cs.connect(c1.id, 6, lbl.id, 7, AppTypography.scaled(40))
        cs.connect(c1.id, 4, decorator.id, 3, AppTypography.scaled(5));
        cs.connect(c2.id, 6, c1.id, 6);
        cs.connect(c2.id, 3, decorator.id, 4, AppTypography.scaled(5));
        cs.applyTo(lcl);
    }
}

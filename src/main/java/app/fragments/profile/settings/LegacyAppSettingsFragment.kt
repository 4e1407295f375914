/*
 * Builds a screen that offers an older build of the app as a download and explains how to install
 * it. initUI places a scroll area above a full-width download button. The scroll area holds one
 * vertical container, which simpleInstructionLayoutVar2 fills with a title, three numbered steps
 * and a support block. Each block comes from a local extension that adds itself to its parent, and
 * createHintBox builds the shaded boxes under a step. Every layout follows the same order: add the
 * views, clone a ConstraintSet from the container, connect the views, then apply the set back to
 * that container.
 */
package app.fragments.profile.settings

import app.billing.AppActions
import android.graphics.Color
import android.text.util.Linkify
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import app.fragments.BaseFragment
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.AppTypography.sideMargin as standardMargin
import views.addItemsWithDefaults as setStackVertically

/**
 * Hides the tab bar and shows a fixed screen title. All content is created in code inside initUI.
 */
class LegacyAppSettingsFragment : BaseFragment() {

    override val tabBarVisible: Boolean
        get() = false

    override val title: String
        get() = "Скачать старую версию"

    override fun initUI() {
        val scrollView = ScrollContainer()
        layout.addView(scrollView)
        // pe is the only child added to the scroll container and holds every instruction block.
        // Its height wraps its content, so it can grow taller than the visible area and scroll.
        val pe = LineContainerLayout(height = WRAP_CONTENT)
        scrollView.addView(pe)

        val downloadBtn = LabeledButtonView(
            buttonText = "Скачать старую версию",
        )
        downloadBtn.setButtonTapCallback { downloadLegacyApp() }
        // The button goes into the root layout, not into the scroll content, so it stays in place
        // while the instructions scroll.
        layout.addView(downloadBtn)

        // Fills pe before the root constraints are built. The root set below positions only the
        // scroll area and the button.
        simpleInstructionLayoutVar2(pe)

        layout?.let { rootLayout ->
            val constraints = ConstraintSet()
            // The clone is taken after the scroll view and button are added, so both are children
            // of the root when the set is applied.
            constraints.clone(rootLayout)
            constraints.apply {
                // The scroll area fills the space above the download button
                connect(scrollView.id, START, PARENT_ID, START)
                connect(scrollView.id, END, PARENT_ID, END)
                connect(scrollView.id, TOP, PARENT_ID, TOP)
                connect(scrollView.id, BOTTOM, downloadBtn.id, TOP)
                constrainWidth(scrollView.id, MATCH_CONSTRAINT)
                // With MATCH_CONSTRAINT on both axes, the scroll area takes exactly the space
                // between the root's top and the button's top edge, so a taller button leaves less
                // room for the instructions.
                constrainHeight(scrollView.id, MATCH_CONSTRAINT)

                connect(downloadBtn.id, START, PARENT_ID, START)
                connect(downloadBtn.id, END, PARENT_ID, END)
                // Only the bottom is anchored and the height wraps, so the button sits on the
                // root's bottom edge at its natural height.
                connect(downloadBtn.id, BOTTOM, PARENT_ID, BOTTOM)
                constrainWidth(downloadBtn.id, MATCH_CONSTRAINT)
                constrainHeight(downloadBtn.id, WRAP_CONTENT)
            }
            constraints.applyTo(rootLayout)
        }
    }

    private fun downloadLegacyApp() {
        // Hands a fixed package address to AppActions.openInBrowser. This fragment neither
        // downloads nor checks the file itself.
        AppActions.openInBrowser(
            "https://lingua-app.example/app/legacy_app.apk"
        )
    }

    /**
     * Extension, so the box is added to whichever container it is called on, while the caller
     * still positions the returned box. The text is inset by standardMargin on all four sides, so
     * the box height equals the text height plus twice that margin.
     */
    private fun LineContainerLayout.createHintBox(text: String): LineContainerLayout {
        val hintBox = LineContainerLayout(height = WRAP_CONTENT)
        hintBox.setCornerRadiusAndColor(scaled(4), Color.parseColor("#F3F7FC"))
        addView(hintBox)
        val hintTextView = StyledTextView(text).apply {
            textSize = 14f
        }
        hintTextView.setTextColor(Color.parseColor("#111111"))
        hintBox.addView(hintTextView)

        val constraints = ConstraintSet()
        constraints.clone(hintBox)
        constraints.apply {
            connect(hintTextView.id, START, PARENT_ID, START, standardMargin)
            connect(hintTextView.id, END, PARENT_ID, END, standardMargin)
            connect(hintTextView.id, TOP, PARENT_ID, TOP, standardMargin)
            connect(hintTextView.id, BOTTOM, PARENT_ID, BOTTOM, standardMargin)
            constrainWidth(hintTextView.id, MATCH_CONSTRAINT)
            constrainHeight(hintTextView.id, WRAP_CONTENT)
        }
        constraints.applyTo(hintBox)
        return hintBox
    }

    /**
     * Everything added here becomes a direct child of pe and is positioned only by the single
     * ConstraintSet at the end.
     */
    private fun simpleInstructionLayoutVar2(pe: LineContainerLayout) {
        val mainLayout = pe
        val hintColor = Color.parseColor("#111111")

        // Returns one step container. Its title line is two spans, a medium-weight label with the
        // index and a regular-weight body, both size 16 in hintColor. For example, index 2 with
        // two hints yields three views: the title, then two hint boxes.
        fun LineContainerLayout.addStep(
            index: Int,
            text: String,
            hints: List<String>? = null,
        ): LineContainerLayout {
            val lineContainer = LineContainerLayout(height = WRAP_CONTENT)
            addView(lineContainer)
            val titleTextView = StyledTextView()
            titleTextView.setSpannableText(
                TextSpannableSubstring(
                    text = "Шаг $index. ",
                    fontSpan = FontSpan(FontWeight.MEDIUM, 16),
                    color = hintColor,
                ),
                TextSpannableSubstring(
                    text = text,
                    fontSpan = FontSpan(FontWeight.REGULAR, 16),
                    color = hintColor,
                )
            )
            lineContainer.addView(titleTextView)
            // A null hints list becomes empty, so step 3, which is called without hints, gets only
            // its title line.
            val hintBoxes = hints?.map { hint ->
                lineContainer.createHintBox(hint)
            } ?: emptyList()
            // Step text first, then its hint boxes, stacked top to bottom
            buildList<View> {
                add(titleTextView)
                addAll(hintBoxes)
            }.setStackVertically(
                lineContainer,
                spacing = scaled(10),
            )
            return lineContainer
        }

        // Adds a heading and a contact paragraph. The middle span of the paragraph gets its own
        // blue colour, so the address stands out from the hintColor text around it.
        fun LineContainerLayout.addSupportLayout(): LineContainerLayout {
            val supportLayout = LineContainerLayout(height = WRAP_CONTENT)
            addView(supportLayout)
            val subTitle = StyledTextView(text = "Не получается установить?", font = FontWeight.MEDIUM).apply {
                textSize = 20f
                setTextColor(Color.parseColor("#111111"))
            }
            supportLayout.addView(subTitle)

            val fontSpan = FontSpan(FontWeight.REGULAR, 16)
            val supportText = StyledTextView()
            supportText.setSpannableText(
                TextSpannableSubstring(
                    text = "Если остались вопросы, напишите нам ",
                    fontSpan = fontSpan,
                    color = hintColor,
                ),
                TextSpannableSubstring(
                    text = "support@lingua-app.example",
                    fontSpan = fontSpan,
                    color = Color.parseColor("#3E59B9"),
                ),
                TextSpannableSubstring(
                    text = "\nРазберемся, что пошло не так и поможем с установкой.",
                    fontSpan = fontSpan,
                    color = hintColor,
                )
            )
            // Runs after setSpannableText because Linkify scans the text already in the view,
            // turning the email address in it into a tappable link.
            Linkify.addLinks(supportText, Linkify.EMAIL_ADDRESSES)
            supportLayout.addView(supportText)

            // Uses scaled(12) between the heading and the paragraph, a little more than the
            // scaled(10) used inside the steps.
            listOf(subTitle, supportText).setStackVertically(
                supportLayout,
                spacing = scaled(12),
            )
            return supportLayout
        }

        val titleText = StyledTextView(
            text = "Порядок установки",
            font = FontWeight.MEDIUM
        ).apply {
            textSize = 20f
            setTextColor(hintColor)
        }
        mainLayout.addView(titleText)
        // The returned containers are kept so the final ConstraintSet can link them by id. The
        // order of these calls does not position anything on its own.
        val item1 = mainLayout.addStep(
            index = 1,
            text = "Скачайте файл со старой версией приложения. При необходимости подтвердите загрузку.",
            hints = listOf("Убедитесь, что на устройстве есть не менее 200 Мб свободной памяти")
        )
        val item2 = mainLayout.addStep(
            index = 2,
            text = "Откройте файл, при необходимости разрешите браузеру устанавливать приложения.",
            hints = listOf(
                "Если при установке возникнет ошибка, то удалите уже установленное приложение Lingua App, перезагрузите устройство и повторите установку.",
                "При установке может появится сообщение о ненадёжном источнике — это стандартное предупреждение. Все хорошо, мы проверили."
            )
        )
        val item3 = mainLayout.addStep(
            index = 3,
            text = "Готово! Lingua App установится поверх вашей текущей версии приложения. После установки откройте приложение и начните им пользоваться 🚀",
        )
        val supportLayout = mainLayout.addSupportLayout()

        // Cloned only after all blocks are added, so every child exists in the container when the
        // set is applied.
        val constraints = ConstraintSet()
        constraints.clone(mainLayout)
        constraints.apply {
            connect(titleText.id, START, PARENT_ID, START, standardMargin)
            connect(titleText.id, END, PARENT_ID, END, standardMargin)
            // The title heads a vertical chain: title, step 1, step 2, step 3, then the support
            // block, each top linked to the previous bottom.
            connect(titleText.id, TOP, PARENT_ID, TOP, standardMargin)
            constrainWidth(titleText.id, MATCH_CONSTRAINT)
            constrainHeight(titleText.id, WRAP_CONTENT)

            // Steps and the support block are aligned with the title horizontally
            connect(item1.id, START, titleText.id, START)
            connect(item1.id, END, titleText.id, END)
            // Steps are separated by scaled(20), and the support block sits scaled(60) below step
            // 3.
            connect(item1.id, TOP, titleText.id, BOTTOM, scaled(20))
            constrainWidth(item1.id, MATCH_CONSTRAINT)
            constrainHeight(item1.id, WRAP_CONTENT)

            connect(item2.id, START, titleText.id, START)
            connect(item2.id, END, titleText.id, END)
            connect(item2.id, TOP, item1.id, BOTTOM, scaled(20))
            constrainWidth(item2.id, MATCH_CONSTRAINT)
            constrainHeight(item2.id, WRAP_CONTENT)

            connect(item3.id, START, titleText.id, START)
            connect(item3.id, END, titleText.id, END)
            connect(item3.id, TOP, item2.id, BOTTOM, scaled(20))
            constrainWidth(item3.id, MATCH_CONSTRAINT)
            constrainHeight(item3.id, WRAP_CONTENT)

            connect(supportLayout.id, START, titleText.id, START)
            connect(supportLayout.id, END, titleText.id, END)
            connect(supportLayout.id, TOP, item3.id, BOTTOM, scaled(60))
            // This bottom link closes the chain against the container's bottom. The wrap-content
            // pe therefore ends scaled(40) below the support block, and that height is what the
            // scroll view scrolls through.
            connect(supportLayout.id, BOTTOM, PARENT_ID, BOTTOM, scaled(40))
            constrainWidth(supportLayout.id, MATCH_CONSTRAINT)
            constrainHeight(supportLayout.id, WRAP_CONTENT)
        }
        constraints.applyTo(mainLayout)
    }
}

/*
 * Shows the start screen for one dialog, chosen by its slug: the dialog is loaded with a loader on
 * screen, then a scrollable description with two selectable persons is built above a start button
 * pinned to the bottom. Control runs initUI, then startDownload, then DialogCatalog.loadDialog; on
 * success downloadCompleted builds the views, and on failure a no-connection view offers a retry
 * that calls startDownload again. The chosen person is shared through selectedPerson: the person
 * tap listeners write it, and the start button reads it. Each layout adds its children first, then
 * clones a ConstraintSet from the filled container and applies it.
 */
package app.fragments.dialogs

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Dialog
import app.evsator.DialogCatalog
import app.evsator.Person
import app.fragments.BaseFragment
import app.fragments.PEFragmentLayout
import app.layouts.CachedImageView
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import constraints.ConstraintHelper
import text.StringFormatter
import helpers.applyBottomProvider
import constraints.centerInParent as centerChild
import constraints.constrainSize as constrainChildSize
import app.ui.util.AbstractDecoder.Companion.showAlertDialog
import app.billing.ImageCacheType
import player.PlayerHolder
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.removeElevation
import app.callbacks2.setCornerRadiusAndColor
import localization.Strings

/**
 * The slug is kept for the whole lifetime of the fragment, because both the first load and each
 * retry use it, and it is passed on to DialogWorkFragment.
 */
class DialogStartFragment(private val dialogSlug: String) : BaseFragment() {
    /**
     * Set only by the two person tap listeners in createPersonsLayout and read by the start
     * button; it stays null until one of those listeners has run.
     */
    private var selectedPerson: Person? = null
    override val title: String = Strings.get("dialog_select_person")
    override val tabBarVisible: Boolean
        get() = false


    /**
     * The loader is shown before the request starts, and each of the two callbacks removes it
     * first, so it is cleared after a success and after a failure.
     */
    private fun startDownload() {
        showLoader()

        val finishAction: (Dialog) -> Unit = { dialog: Dialog ->
            removeLoader()
            downloadCompleted(dialog)
        }
        val errorAction: () -> Unit = {
            removeLoader()
            downloadError()
        }
        // The success and error lambdas are wrapped with weakCallback before they are handed to
        // the catalog.
        DialogCatalog.loadDialog(dialogSlug, weakCallback(finishAction), weakCallback(errorAction))
    }

    override fun initUI() {
        startDownload()
    }


    /**
     * The retry lambda calls startDownload again, so the loader comes back and the same slug is
     * requested once more.
     */
    private fun downloadError() {
        showNoConnection({ startDownload() })
    }


    /**
     * Builds the whole screen from the loaded dialog: the scroll container holds the description,
     * and the button sits under it.
     */
    private fun downloadCompleted(dialog: Dialog) {
        val scrollContainer = ScrollContainer()
        layout.addView(scrollContainer)

        val contentLayout = LineContainerLayout()
        scrollContainer.addView(contentLayout)
        applyBottomProvider(contentLayout, createDescriptionLayout(contentLayout, dialog))

        val button = LabeledButtonView(Strings.get("start_dialogue"))
        button.removeElevation()
        button.setButtonTapCallback {
            // The property is copied to a local value because a mutable property cannot be
            // smart-cast after the null check.
            val person = selectedPerson
            if (person == null) {
                showAlertDialog("", Strings.get("dialogue_select_role"), DialogStartFragment::class.simpleName, {})
            } else {
                // The chosen person is stored on the dialog object itself, and the same object is
                // passed to DialogWorkFragment.
                dialog.nextPerson = person
                val supportFragmentManager = requireActivity().supportFragmentManager
                Strings.replaceFragment(supportFragmentManager, DialogWorkFragment(dialogSlug, dialog), true, 1)
            }
        }
        layout.addView(button)

        // The root constraints are applied only when the fragment layout is non-null.
        val fragmentLayout: PEFragmentLayout? = layout
        if (fragmentLayout != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(fragmentLayout)
            constraintSet.apply {
                // The scroll container is tied to both parent edges, so together with
                // MATCH_CONSTRAINT it takes the full width.
                connect(
                    ConstraintHelper.connectAndGetId(scrollContainer, this, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START),
                    ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
                )
                // The top is tied to the parent and the bottom to the top of the button, so the
                // scroll area fills exactly the space above the button.
                connect(
                    ConstraintHelper.connectAndGetId(scrollContainer, this, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP),
                    ConstraintSet.BOTTOM, button.id, ConstraintSet.TOP
                )
                constrainWidth(scrollContainer.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(scrollContainer.id, ConstraintSet.MATCH_CONSTRAINT)
                // The button has only a bottom anchor and no horizontal one.
                connect(button.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            constraintSet.applyTo(fragmentLayout)
        }

    }

    /**
     * Stacks the name, the user voice text, the persons block and the title vertically, and
     * returns the container.
     */
    private fun createDescriptionLayout(parent: LineContainerLayout, dialog: Dialog): LineContainerLayout {
        val descriptionLayout = ConstraintHelper.addLineContainer(0, -2, null, 5, parent)

        val nameTextView = StyledTextView(dialog.name, FontWeight.MEDIUM)
        ConstraintHelper.styleText(24.0f, 4, nameTextView, "#111111")
        descriptionLayout.addView(nameTextView)

        val userVoiceTextView = StyledTextView(dialog.userVoice)
        ConstraintHelper.styleText(16.0f, 4, userVoiceTextView, "#111111")
        descriptionLayout.addView(userVoiceTextView)

        // Called between adding the user voice text and the title, so the persons block becomes a
        // child of descriptionLayout in that order.
        val personsLayout = createPersonsLayout(descriptionLayout, dialog)

        val titleTextView = StyledTextView(dialog.title)
        ConstraintHelper.styleText(16.0f, 4, titleTextView, "#111111")
        descriptionLayout.addView(titleTextView)

        val constraintSet = ConstraintSet()
        constraintSet.clone(descriptionLayout)
        constraintSet.apply {
            // The name spans the parent with columnSpacing margins, and the other texts reuse its
            // start and end edges as their horizontal bounds.
            connect(nameTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
            connect(nameTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
            connect(nameTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.dp(24))
            connect(
                ConstraintHelper.constrainSizeAndGetId(nameTextView, this, 0, -2, userVoiceTextView),
                ConstraintSet.START, nameTextView.id, ConstraintSet.START
            )
            connect(userVoiceTextView.id, ConstraintSet.END, nameTextView.id, ConstraintSet.END)
            connect(userVoiceTextView.id, ConstraintSet.TOP, nameTextView.id, ConstraintSet.BOTTOM, AppTypography.dp(14))
            constrainWidth(userVoiceTextView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(userVoiceTextView.id, ConstraintSet.WRAP_CONTENT)
            // The persons block sits 36dp below the user voice text and is centred horizontally.
            connect(personsLayout.id, ConstraintSet.TOP, userVoiceTextView.id, ConstraintSet.BOTTOM, AppTypography.dp(36))
            centerHorizontally(personsLayout.id, ConstraintSet.PARENT_ID)
            connect(titleTextView.id, ConstraintSet.START, nameTextView.id, ConstraintSet.START)
            connect(titleTextView.id, ConstraintSet.END, nameTextView.id, ConstraintSet.END)
            // With the title 50dp under the persons block and 24dp above the parent bottom, the
            // vertical chain is closed from the top of the name down to the parent bottom.
            connect(titleTextView.id, ConstraintSet.TOP, personsLayout.id, ConstraintSet.BOTTOM, AppTypography.dp(50))
            connect(titleTextView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.dp(24))
            constrainHeight(titleTextView.id, ConstraintSet.WRAP_CONTENT)
            // On tablets the title is limited to 75 percent width while still sitting between the
            // edges of the name; on other devices it fills that span.
            if (tablet) {
                constrainWidth(titleTextView.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainPercentWidth(titleTextView.id, 0.75f)
            } else {
                constrainWidth(titleTextView.id, ConstraintSet.MATCH_CONSTRAINT)
            }
        }
        constraintSet.applyTo(descriptionLayout)
        return descriptionLayout
    }

    /**
     * Builds the two person portraits side by side with their names and phrase counts, wires up
     * selection, and preselects one person.
     */
    private fun createPersonsLayout(parent: LineContainerLayout, dialog: Dialog): LineContainerLayout {
        val personsLayout = ConstraintHelper.addLineContainer(-2, -2, null, 4, parent)
        val spacerView = SpacerView2(0.5f)
        personsLayout.addView(spacerView)

        // The portrait is 150dp on tablets and 100dp otherwise; a radius of half that size makes
        // it a circle, for example 100dp gives a radius of 50dp.
        val outerSize = AppTypography.dp(if (tablet) 150 else 100)

        val borderRadius = outerSize.toFloat() / 2

        val firstPersonLayout = createPersonImage(outerSize, borderRadius, personsLayout, dialog.personFirst)
        val secondPersonLayout = createPersonImage(outerSize, borderRadius, personsLayout, dialog.personSecond)

        val firstPersonNameTextView = createPersonName(personsLayout, dialog.personFirst.name)
        val secondPersonNameTextView = createPersonName(personsLayout, dialog.personSecond.name)

        val firstPersonPhrasesTextView =
            createPersonPhrasesCount(personsLayout, dialog.countPhrases(dialog.personFirst))
        val secondPersonPhrasesTextView =
            createPersonPhrasesCount(personsLayout, dialog.countPhrases(dialog.personSecond))

        val constraintSet = ConstraintSet().apply { clone(personsLayout) }
        constraintSet.apply {
            // The first portrait ends 30dp before the start of the spacer and the second begins
            // 30dp after its end; the second takes its top from the first.
            connect(firstPersonLayout.id, ConstraintSet.END, spacerView.id, ConstraintSet.START, AppTypography.dp(30))
            connect(firstPersonLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(secondPersonLayout.id, ConstraintSet.START, spacerView.id, ConstraintSet.END, AppTypography.dp(30))
            connect(secondPersonLayout.id, ConstraintSet.TOP, firstPersonLayout.id, ConstraintSet.TOP)
            connect(firstPersonNameTextView.id, ConstraintSet.TOP, firstPersonLayout.id, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
            centerHorizontally(firstPersonNameTextView.id, firstPersonLayout.id)
            // The second name and the second count copy the tops of the first ones, so both
            // columns line up while each stays centred under its own portrait.
            connect(secondPersonNameTextView.id, ConstraintSet.TOP, firstPersonNameTextView.id, ConstraintSet.TOP)
            centerHorizontally(secondPersonNameTextView.id, secondPersonLayout.id)
            connect(firstPersonPhrasesTextView.id, ConstraintSet.TOP, firstPersonNameTextView.id, ConstraintSet.BOTTOM, AppTypography.dp(4))
            centerHorizontally(firstPersonPhrasesTextView.id, firstPersonNameTextView.id)
            connect(secondPersonPhrasesTextView.id, ConstraintSet.TOP, firstPersonPhrasesTextView.id, ConstraintSet.TOP)
            centerHorizontally(secondPersonPhrasesTextView.id, secondPersonNameTextView.id)
        }
        constraintSet.applyTo(personsLayout)

        // Each listener sets the state of both sides: the highlight colour on the tapped ring,
        // white on the other ring, and medium against regular weight on the names. Any earlier
        // choice is therefore fully overwritten.
        firstPersonLayout.setOnClickListener {
            firstPersonLayout.setCornerRadiusAndColor(borderRadius, Color.parseColor("#7099F6"))
            secondPersonLayout.setCornerRadiusAndColor(borderRadius, Color.WHITE)
            firstPersonNameTextView.setFont(FontWeight.MEDIUM)
            secondPersonNameTextView.setFont(FontWeight.REGULAR)
            selectedPerson = dialog.personFirst
        }
        secondPersonLayout.setOnClickListener {
            firstPersonLayout.setCornerRadiusAndColor(borderRadius, Color.WHITE)
            secondPersonLayout.setCornerRadiusAndColor(borderRadius, Color.parseColor("#7099F6"))
            firstPersonNameTextView.setFont(FontWeight.REGULAR)
            secondPersonNameTextView.setFont(FontWeight.MEDIUM)
            selectedPerson = dialog.personSecond
        }

        // Preselect one of the two persons at random
        listOf(firstPersonLayout, secondPersonLayout).random().callOnClick()
        // callOnClick runs the listener at once, so selectedPerson is already set before
        // downloadCompleted creates the start button.
        return personsLayout
    }

    companion object {
        /**
         * The outer circle is 10dp larger than the inner white circle, which leaves a ring 5dp
         * wide on each side. That ring shows the highlight colour when the person is selected.
         */
        private fun createPersonImage(
            outerSize: Int,
            borderRadius: Float,
            parent: LineContainerLayout,
            person: Person,
        ): LineContainerLayout {
            val innerSize = outerSize - AppTypography.dp(10)
            val innerSizeFloat = innerSize.toFloat()

            val outerLayout = LineContainerLayout(outerSize, outerSize)
            outerLayout.setCornerRadiusAndColor(borderRadius, Color.WHITE)
            parent.addView(outerLayout)

            val innerLayout = LineContainerLayout(innerSize, innerSize)
            innerLayout.setCornerRadiusAndColor(innerSizeFloat / 2, Color.WHITE)
            outerLayout.addView(innerLayout)
            centerChild(outerLayout, innerLayout)

            val imageView = CachedImageView()
            imageView.loadImage(
                person.img,
                PlayerHolder.hashKey(person.name + person.img),
                ImageCacheType.DIALOG_PERSON_IMAGE
            )
            outerLayout.addView(imageView)
            centerChild(outerLayout, imageView)
            // The image is 0.8625 of the inner size wide and 0.75 of it tall, cut down to whole
            // pixels. For an inner size of 90 px this gives 77 by 67 px.
            constrainChildSize(
                outerLayout,
                imageView,
                (0.8625f * innerSizeFloat).toInt(),
                (innerSizeFloat * 0.75f).toInt()
            )
            return outerLayout
        }


        /**
         * Creates the name text, colours it and adds it to the given parent; the tap listeners
         * later change its weight.
         */
        private fun createPersonName(parent: LineContainerLayout, name: String): StyledTextView {
            val nameTextView = ConstraintHelper.createStyledText(name, null, null, 6, 18.0f)
            nameTextView.setTextColor(Color.parseColor("#111111"))
            parent.addView(nameTextView)
            return nameTextView
        }

        /**
         * The label is the number, a space, and the plural form from Strings.plural for that
         * count, so a count of 3 gives "3" followed by the matching plural word.
         */
        private fun createPersonPhrasesCount(parent: LineContainerLayout, count: Int): StyledTextView {
            val phrasesTextView = StyledTextView(
                StringFormatter.join(count, " ", Strings.plural(count, "phrases_plural"))
            )
            ConstraintHelper.styleText(phrasesTextView, 14.0f, "#111111", parent, phrasesTextView)
            return phrasesTextView
        }
    }
}

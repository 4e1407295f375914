package app.layouts

import android.text.method.PasswordTransformationMethod
import android.view.View
import app.fragments.dialogs.DialogPhraseLayout
import com.puzzleenglish.main.R
import kotlin.jvm.internal.Ref

/** Общий обработчик кликов; выполняемое действие выбирается по [kind]. */
class ClickHandler2 : View.OnClickListener {

    /**
     * The cast in each branch of onClick fixes the types arg0..arg2 must hold for that kind; a
     * mismatch throws ClassCastException on click, not at construction.
     */
    val kind: Int
    val arg0: Any?
    val arg1: Any?
    val arg2: Any?

    constructor(arg0: Any?, arg1: Any?, arg2: Any?, kind: Int) {
        this.kind = kind
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg2
    }

    override fun onClick(v: View) {
        when (kind) {
            // Показать/скрыть пароль с сохранением выделения.
            0 -> {
                val t = arg0 as PasswordInputView2; val iconRef = arg1 as Ref.IntRef
                val btn = arg2 as CachedImageView
                // Changing transformationMethod can move the cursor, so the selection is read here
                // and restored afterwards.
                val sel = t.editText.selectionStart; val selEnd = t.editText.selectionEnd
                // ic_eye_open marks masked text. A null transformation shows plain text. Any other
                // icon value changes nothing.
                if (iconRef.element == R.drawable.ic_eye_open) { iconRef.element = R.drawable.ic_eye_close; t.editText.transformationMethod = null }
                else if (iconRef.element == R.drawable.ic_eye_close) { iconRef.element = R.drawable.ic_eye_open; t.editText.transformationMethod = PasswordTransformationMethod() }
                t.editText.setSelection(sel, selEnd); btn.setImageDrawable(iconRef.element)
            }

            2 -> DialogPhraseLayout.onPhraseRevealClick(arg0 as DialogPhraseLayout, arg1 as LineContainerLayout, arg2 as StyledTextView, v)

        }
    }
}

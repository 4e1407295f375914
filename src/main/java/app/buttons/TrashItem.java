/*
 * A red trash button that asks for confirmation before acting on the object held in data. A phrase
 * passed at construction marks the button as working inside a collection, which changes the prompt
 * text. Pressing while data is null does nothing beyond the base action.
 */
package app.buttons;

import android.graphics.Color;

import app.evsator.DictionaryWord;
import app.evsator.Phrase;

import app.callbacks2.ViewUtilsKt;

import app.dispatch4.SwitchFunction0;
import kotlin.jvm.functions.Function0;

import app.lambdas2.FragmentFactoryCallback;

import localization.Strings;

import app.ui.util.AbstractDecoder;

import com.puzzleenglish.main.R;

public final class TrashItem extends ColoredImageButton {
	public static final int NO_ID = 0;

	public final Phrase entry;

	public Object data;

	public TrashItem(int size, Phrase phrase) {
		super(size, null, 0.5f, null, 10);
		this.entry = phrase;
	}

	public final Object getData() {
		return this.data;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	@Override // app.buttons.ColoredImageButton
	public int getImageResId() {
		return R.drawable.ic_trash_2;
	}

	@Override // app.buttons.ColoredImageButton
	public int getUnactiveImageColor() {
		return Color.parseColor("#E34034");
	}

	@Override // app.buttons.ColoredImageButton
	public final void performAction() {
		super.performAction();
		Object item = this.data;
		if (item != null) {
			// Any object that is not a DictionaryWord gets the phrase wording in the prompt.
			DictionaryWord dictionaryWord = item instanceof DictionaryWord ? (DictionaryWord) item : null;
			// Words and phrases get different prompts, depending on whether they sit in a collection
			String message = dictionaryWord != null ? this.entry != null ? Strings.localized("delete_word_from_collection") : Strings.localized("dictionary_delete_word") : this.entry != null ? Strings.localized("delete_phrase_from_collection") : Strings.localized("dictionary_delete_phrase");
			// The dialog has an empty title and is tied to the parent screen's name. The confirm
			// action, a SwitchFunction0 of kind 22, holds this button and the local item
			// reference, so a later setData does not change what it receives.
			AbstractDecoder.showConfirmDialog("", message, ViewUtilsKt.getParentScreenName(this), (Function0) new SwitchFunction0(22, this, item), new FragmentFactoryCallback(19));
		}
	}
}

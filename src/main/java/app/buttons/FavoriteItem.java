/*
 * A favorite toggle for one content item. The liked state is not held here: it is read from and
 * written to the catalog singleton that matches the item's runtime type. performAction flips that
 * state, repaints the button active or inactive, then runs the optional state callback. isLiked
 * and setLiked use the same type dispatch over video puzzles, podcasts, books, lessons and grammar
 * items.
 */
package app.buttons;

import app.evsator.BaseItem;
import app.evsator.Book;
import app.evsator.Catalog;
import app.evsator.Exercise3;
import app.evsator.GenreCatalog;
import app.evsator.GrammarContentSource;
import app.evsator.GrammarTopics;
import app.evsator.LessonCatalog;
import app.evsator.MainCatalog;
import app.evsator.Podcast;
import app.evsator.PodcastFeed;
import app.evsator.TopicCatalog;
import app.evsator.TranslateExercise;
import app.evsator.VideoPuzzleCatalog;
import app.evsator.VideopuzzleDetail;

import com.puzzleenglish.main.R;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class FavoriteItem extends ColoredImageButton {
	public final Object item;
	public Function0 stateCallback;

	public FavoriteItem(Object item) {
		super(0, null, null, null, 15);
		this.item = item;
		// The first look comes from the catalog, so a button built for an item that is already
		// liked starts active.
		if (isLiked()) {
			showActive();
		} else {
			showInactive();
		}
	}

	@Override // android.view.View
	public final boolean callOnClick() {
		// A click made from code toggles the state first and only then runs the view's normal
		// click handling.
		performAction();
		return super.callOnClick();
	}

	@Override // app.buttons.ColoredImageButton
	public int getImageResId() {
		return R.drawable.ic_favorite;
	}

	public final Function0 getStateCallback() {
		return this.stateCallback;
	}

	public final void setStateCallback(Function0 stateCallback) {
		this.stateCallback = stateCallback;
	}

	@Override // app.buttons.ColoredImageButton
	public final boolean isComplete() {
		return isLiked();
	}

	@Override // app.buttons.ColoredImageButton
	public final void performAction() {
		super.performAction();
		// The new value is the inverse of what the catalog reports now, so two presses in a row
		// bring the item back to its first state.
		setLiked(!isLiked());
		Function0 callback = this.stateCallback;
		if (callback != null) {
			callback.invoke();
		}
	}

	private final void setLiked(boolean liked) {
		Object obj = this.item;
		if (obj instanceof VideopuzzleDetail) {
			VideoPuzzleCatalog.INSTANCE.setLiked(((VideopuzzleDetail) obj).getId(), liked, null, (VideopuzzleDetail) obj);
		} else if (obj instanceof Podcast) {
			List defaultPodcasts = Catalog.DEFAULT_PODCASTS;
			PodcastFeed.INSTANCE.markPlayed(((Podcast) obj).getId(), liked, null, (Podcast) obj);
		} else if (obj instanceof Book) {
			List genres = GenreCatalog.genres;
			MainCatalog.instance.setPostBookmarked(((Book) obj).getId(), liked, null, (Book) obj);
		} else if (obj instanceof Exercise3) {
			List topics = TopicCatalog.topics;
			LessonCatalog.INSTANCE.setLessonFavorite(((Exercise3) obj).getId(), liked, null, (Exercise3) obj);
		} else if (obj instanceof TranslateExercise) {
			List grammarTopics = GrammarTopics.topics;
			GrammarContentSource.INSTANCE.setPostLiked(((TranslateExercise) obj).getId(), liked, null, (TranslateExercise) obj);
		}
		// The look is read back from the catalog rather than taken from the argument, so the icon
		// shows whatever state the catalog holds after the call.
		if (isLiked()) {
			showActive();
		} else {
			showInactive();
		}
	}

	public final boolean isLiked() {
		Object obj = this.item;
		if (obj instanceof VideopuzzleDetail) {
			return VideoPuzzleCatalog.INSTANCE.isFavorited(((VideopuzzleDetail) obj).getId(), (BaseItem) obj);
		} else if (obj instanceof Podcast) {
			List defaultPodcasts = Catalog.DEFAULT_PODCASTS;
			return PodcastFeed.INSTANCE.isFavorited(((Podcast) obj).getId(), (BaseItem) obj);
		} else if (obj instanceof Book) {
			List genres = GenreCatalog.genres;
			return MainCatalog.instance.isFavorited(((Book) obj).getId(), (BaseItem) obj);
		} else if (obj instanceof Exercise3) {
			List topics = TopicCatalog.topics;
			return LessonCatalog.INSTANCE.isFavorited(((Exercise3) obj).getId(), (BaseItem) obj);
		} else if (obj instanceof TranslateExercise) {
			List grammarTopics = GrammarTopics.topics;
			return GrammarContentSource.INSTANCE.isFavorited(((TranslateExercise) obj).getId(), (BaseItem) obj);
		} else {
			// An item of any other type always counts as not liked, and setLiked leaves it
			// unchanged, so its button stays inactive.
			return false;
		}
	}
}

/*
 * Dispatches on an integer fixed at construction to one of thirty branches: a grayscale color
 * filter, a string key, or the result of a static helper on one of several list, dictionary,
 * video-puzzle, favorites, downloads and collection fragments. Nothing is cached, so each invoke
 * recomputes its branch, and case 0 builds a new matrix and filter on every call.
 */
package app.board;

import android.graphics.ColorMatrixColorFilter;

import app.fragments.lists.BaseRatingListFragment;
import app.fragments.lists.PerevodilkaListFragment;
import app.fragments.lists.PhrasesListFragment;
import app.fragments.lists.WordsListFragment;
import app.fragments.lists.downloads.DownloadsBaseFragment;
import app.fragments.lists.downloads.DownloadsPrimaryListFragment;
import app.fragments.lists.downloads.DownloadsSecondaryListFragment;
import app.fragments.lists.favorite.FavoriteBaseFragment;
import app.fragments.lists.favorite.FavoritePrimaryListFragment;
import app.fragments.lists.favorite.FavoriteSecondaryListFragment;
import app.fragments.vp.VideopuzzleDescriptionFragment;
import app.fragments.vp.VideopuzzleWorkFragment;
import app.fragments.words.DictionaryListFragment;
import app.fragments.words.DictionaryViewPagerFragment;
import app.fragments.words.DictionaryWordsListFragment;
import app.fragments.words.collections.CollectionContentListFragment;

import gestures.GestureDefaults;
import graphics.ColorMatrixFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConstantProviderLambda implements Function0 {
	/**
	 * Chooses the branch in invoke and cannot change after construction, so one instance yields
	 * the same kind of result on every call.
	 */
	public final int type;

	public ConstantProviderLambda(int type) {
		this.type = type;
	}

	@Override
	public final Object invoke() {
		return switch (this.type) {
			case 0 -> {
				// Identity color matrix reduced to zero saturation (grayscale)
				float[] matrix = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
						0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
				// Rewrites the 4x5 row-major matrix as the identity: only indexes 0, 6, 12 and 18
				// satisfy index % 5 == index / 5 (for example 6 % 5 = 1 and 6 / 5 = 1), and every
				// other slot, including the offset column, becomes 0.
				for (int index = 0; index < 20; index++) {
					matrix[index] = index % 5 == index / 5 ? 1.0f : 0.0f;
				}
				// With saturation 0 the scale is 1, so the red, green and blue weights are 0.213,
				// 0.715 and 0.072. These add up to 1.0, which keeps white at white.
				float saturation = 0.0f;
				float scale = 1 - saturation;
				float red = 0.213f * scale;
				float green = 0.715f * scale;
				float blue = scale * 0.072f;
				// The same three weights go into each colour row, and saturation is added only on
				// the diagonal, so at 0 all three outputs are equal. Pure red (1,0,0), for
				// example, becomes 0.213 in every channel, and the alpha row 15 to 19 stays
				// identity.
				matrix[0] = red + saturation;
				matrix[1] = green;
				matrix[2] = blue;
				matrix[5] = red;
				matrix[6] = green + saturation;
				matrix[7] = blue;
				matrix[10] = red;
				matrix[11] = green;
				matrix[12] = blue + saturation;
				// The same float array is wrapped in the platform ColorMatrixColorFilter and also
				// stored on the wrapper as colorMatrix.
				final ColorMatrixFilter filters = new ColorMatrixFilter(new ColorMatrixColorFilter(matrix));
				filters.colorMatrix = matrix;
				yield filters;
			}
			// Type 1 yields a fixed string instead of a computed object, so callers of this branch
			// get a CharSequence, not Unit.
			case 1 -> "workContentSpacing";
			case 2 -> BaseRatingListFragment.unitCallback();
			case 3 -> PerevodilkaListFragment.createHintSteps();
			case 4 -> PhrasesListFragment.runEmptyLambdaOne();
			case 5 -> PhrasesListFragment.runEmptyLambdaTwo();
			case 6 -> PhrasesListFragment.runEmptyLambdaFour();
			case 7 -> PhrasesListFragment.runEmptyLambdaFive();
			case 8 -> WordsListFragment.runEmptyLambdaZero();
			case 9 -> WordsListFragment.runEmptySetItemsLambda();
			case 10 -> VideopuzzleDescriptionFragment.emptyHintCallback();
			case 11 -> VideopuzzleWorkFragment.markPart2HintShown();
			case 12 -> VideopuzzleWorkFragment.doNothing();
			case 13 -> DownloadsBaseFragment.runEmptyPreviewLambda();
			case 14 -> DownloadsPrimaryListFragment.unitResult();
			case 15 -> DownloadsSecondaryListFragment.unitResult();
			case 16 -> DictionaryListFragment.noOpAddElementsCallback();
			case 17 -> DictionaryListFragment.noOpEditButtonCallback();
			case 18 -> DictionaryListFragment.noOpLocalFilterCallback();
			case 19 -> DictionaryViewPagerFragment.emptyEditModeUnit();
			case 20 -> DictionaryViewPagerFragment.emptyBackUnit();
			case 21 -> DictionaryViewPagerFragment.createHintSteps();
			case 22 -> DictionaryWordsListFragment.emptyAlertDismissed();
			case 23 -> {
				float distance = GestureDefaults.defaultDistance;
				yield Unit.INSTANCE;
			}
			// Types 23 and 24 take the same step first and differ only in result: 23 yields Unit,
			// 24 yields Boolean.TRUE.
			case 24 -> {
				float distance = GestureDefaults.defaultDistance;
				yield Boolean.TRUE;
			}
			case 25 -> FavoriteBaseFragment.ignoreCallback();
			case 26 -> FavoritePrimaryListFragment.unitCallbackNoArgs();
			case 27 -> FavoriteSecondaryListFragment.getUnit();
			case 28 -> CollectionContentListFragment.ignoreDefaultCallback();
			// Catches every type outside 0 to 28, negatives included, so an out-of-range type
			// never throws here.
			default -> CollectionContentListFragment.ignoreCallback();
		};
	}
}

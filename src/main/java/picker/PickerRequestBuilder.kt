package picker

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import app.evsator.FavoriteType

/** The screens' flat text button (AnswersHeader's repeat button); a favourite's kind by its entity_type. */
object PickerRequestBuilder {
    /**
     * The kind of a favourite whose answer names no "type" (FavoritePreviewSerializer's default): the kind whose
     * list asks for this entity_type (FavoriteEntityLoader.loadFavorites' entity_types[]).
     */
    fun defaultFor(entityType: String): FavoriteType? = when (entityType) {
        "videopuzzles" -> FavoriteType.VIDEOPUZZLE
        "lessons" -> FavoriteType.EXERCISE
        "writings" -> FavoriteType.TRANSLATE
        "books" -> FavoriteType.BOOK
        "syncpodcasts", "podcasts" -> FavoriteType.PODCAST
        "music_composition" -> FavoriteType.SONG
        else -> null
    }

    @Composable
    fun TextButton(
        text: String,
        modifier: Modifier = Modifier,
        textSize: TextUnit = TextUnit.Unspecified,
        textColor: Color = Color.Unspecified,
        onClick: () -> Unit,
    ) {
        TextButton(onClick, modifier) {
            Text(text, color = textColor, fontSize = textSize)
        }
    }
}

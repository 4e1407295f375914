package app.board

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.withStyle
import app.billing.CacheManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The drawing steps the Compose screens share: a text, a styled text, a cached image and an icon.
 * Callers reach them through one of the named instances (Counter, Favorite, Loading, Empty) or
 * through the class itself; every instance draws the same way.
 */
class ImageRenderer private constructor() {

    @Composable
    fun renderText(
        text: String,
        modifier: Modifier = Modifier,
        fontSize: TextUnit = TextUnit.Unspecified,
        color: Color = Color.Unspecified,
        fontWeight: FontWeight? = null,
        fontFamily: FontFamily? = null,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
    ) {
        Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            textAlign = textAlign,
            maxLines = maxLines,
        )
    }

    @Composable
    fun renderStyledText(text: AnnotatedString, modifier: Modifier = Modifier, textAlign: TextAlign? = null) {
        Text(text = text, modifier = modifier, textAlign = textAlign)
    }

    /** A screen's title line. */
    @Composable
    fun showTitle(title: String, modifier: Modifier, fontSize: TextUnit, color: Color) {
        renderText(title, modifier, fontSize, color, FontWeight.Medium, maxLines = 1)
    }

    /**
     * The image of [imageInfo], taken from the cache or downloaded into it, scaled into
     * [modifier]'s bounds; nothing is drawn until it is on disk. [cornerRadius] (dp) rounds it
     * when above 0.
     */
    @Composable
    fun renderCard(imageInfo: ImageInfo, modifier: Modifier, contentScale: ContentScale, colorFilter: ColorFilter?, cornerRadius: Float) {
        val bitmap = remember(imageInfo) { mutableStateOf<ImageBitmap?>(null) }
        LaunchedEffect(imageInfo) {
            val scope = this
            CacheManager.loadOrFetch(imageInfo.url, imageInfo.id, imageInfo.cacheType) { path ->
                scope.launch {
                    bitmap.value = withContext(Dispatchers.IO) { BitmapFactory.decodeFile(path) }?.asImageBitmap()
                }
            }
        }
        Box(modifier) {
            val image = bitmap.value
            if (image != null) {
                val shape = if (cornerRadius > 0f) Modifier.clip(RoundedCornerShape(cornerRadius.dp)) else Modifier
                Image(image, null, Modifier.matchParentSize().then(shape), contentScale = contentScale, colorFilter = colorFilter)
            }
        }
    }

    /** The drawable [resId], at its own size unless [modifier] sizes it. */
    @Composable
    fun renderIcon(
        resId: Int,
        modifier: Modifier = Modifier,
        contentDescription: String? = null,
        alignment: Alignment? = null,
        alpha: Float = 1f,
        colorFilter: ColorFilter? = null,
    ) {
        Image(painterResource(resId), contentDescription, modifier, alignment ?: Alignment.Center, ContentScale.Fit, alpha, colorFilter)
    }

    companion object {
        @JvmField
        val Counter = ImageRenderer()

        @JvmField
        val Favorite = ImageRenderer()

        @JvmField
        val Loading = ImageRenderer()

        @JvmField
        val Empty = ImageRenderer()

        @Composable
        fun renderCard(imageInfo: ImageInfo, modifier: Modifier, contentScale: ContentScale, colorFilter: ColorFilter?, cornerRadius: Float) =
            Favorite.renderCard(imageInfo, modifier, contentScale, colorFilter, cornerRadius)

        @Composable
        fun renderIcon(resId: Int, modifier: Modifier = Modifier) = Favorite.renderIcon(resId, modifier)

        /** One text made of the parts, each in its own weight, size (sp) and colour. */
        fun buildStyledText(parts: Array<TextLabelStyle>): AnnotatedString = buildAnnotatedString {
            for (part in parts) {
                withStyle(SpanStyle(color = part.color, fontSize = part.textSize, fontWeight = part.fontWeight)) {
                    append(part.text)
                }
            }
        }
    }
}

/*
 * Runs resource loading and conversion as a suspendable task chosen by kind. Kind 0 fetches a JWT
 * for an auth token, and kind 1 rasterizes SVG bytes to PNG bytes. Kind 2 reads a cached book page
 * file, and any other kind takes a StringState response body; both decode the text as a list of
 * BookParagraph. The constructor that takes only a path selects kind 2.
 */
package zalrolix

import android.graphics.Bitmap
import android.graphics.Canvas
import app.evsator.BookParagraph
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.StringState
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import com.yandex.authsdk.YandexAuthException
import com.yandex.authsdk.YandexAuthToken
import java.io.ByteArrayOutputStream
import kotlinx.serialization.builtins.ListSerializer

class ResourceLoaderCoroutine(@JvmField val kind: Int, @JvmField val input: Any?) : suspend () -> Any? {

    constructor(path: String) : this(2, path)

    override suspend fun invoke(): Any? {
        return when (kind) {
            0 -> fetchJwt(input as YandexAuthToken)
            1 -> renderSvgToPng(input as ByteArray)
            2 -> {
                val text = CacheManager.getFileContent(input as String, ImageCacheType.BOOK_PAGE)
                val json = AppUtils.decodeFromJson(text, ListSerializer(BookParagraph.serializer()))
                json
            }
            else -> {
                val response = input as StringState
                val json = AppUtils.decodeFromJson(response.body, ListSerializer(BookParagraph.serializer()))
                json
            }
        }
    }

    companion object {
        // Renders the SVG 600 px wide, keeping the view box aspect ratio, and encodes it as PNG
        private fun renderSvgToPng(svgData: ByteArray): ByteArray? {
            try {
                val svg = SVG.getFromString(String(svgData, Charsets.UTF_8))
                val viewBoxRect = svg.documentViewBox
                val intrinsicWidth = 600
                // For example, a 300 by 150 view box gives 600 * 150 / 300 = 300 px of height; a
                // missing or zero-sized view box falls back to a 600 px square.
                val intrinsicHeight = if (viewBoxRect != null && viewBoxRect.width() > 0.0f && viewBoxRect.height() > 0.0f) (intrinsicWidth * viewBoxRect.height() / viewBoxRect.width()).toInt() else intrinsicWidth
                svg.setDocumentWidth(intrinsicWidth.toFloat())
                svg.setDocumentHeight(intrinsicHeight.toFloat())
                val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                svg.renderToCanvas(canvas)
                val out = ByteArrayOutputStream()
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                return out.toByteArray()
            } catch (e: SVGParseException) {
                // Only parse errors become null; failures while rendering or compressing propagate
                // to the caller.
                return null
            }
        }

        private fun fetchJwt(token: YandexAuthToken): String? {
            try {
                // Only the auth SDK's exception is turned into null; any other exception
                // propagates to the caller.
                return YandexSdkHolder.sdk.getJwt(token)
            } catch (e: YandexAuthException) {
                return null
            }
        }
    }
}

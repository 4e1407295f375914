/*
 * Combines a metadata-decoder base class with a companion of unrelated static helpers. The base's
 * one-argument decode checks the input buffer and passes it to a subclass's two-argument decode.
 * The helpers cover a Compose answer button whose colour animates between theme colours, a lazily
 * created message store, cookie persistence between a Ktor CookiesStorage and a cached JSON list,
 * storage of failed outgoing messages, and small numeric conversions. saveCookies and
 * restoreCookies share one cache entry and one field layout, so a field moved in one must be moved
 * in the other.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.jvm.internal

import kotlin.jvm.internal.Ref

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.VectorConverter
import app.board.AnswerState
import app.board.FeedbackDelayEffect
import app.board.SpellingWordButtonContent
import app.board.Visibility
import callbacks.MultiCaseSuspendLambda
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.Dp
import app.decoder.TimestampedInputBuffer
import androidx.compose.ui.graphics.Color
import app.zaldara.ErrorActionWrapper
import handlers.ErrorLambda
import io.MessageStore
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.data.db.messages.FailSendingMessage
import io.jaldafen.android.domain.use_cases.conversations.messages.onAddConversation
import io.jaldafen.android.domain.use_cases.conversations.messages.onAddExpirationMessages
import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.reactivex.Observable
import androidx.media3.common.Metadata
import androidx.compose.ui.platform.LocalDensity
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.SerializedRecord
import io.ktor.client.plugins.cookies.CookiesStorage
import io.ktor.http.Cookie
import io.ktor.http.CookieEncoding
import io.ktor.http.Url
import io.ktor.util.date.toDate
import kotlinx.serialization.builtins.ListSerializer
import player.PlayerHolder
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import app.billing.ImageCacheType
import theme.ThemeColors
import androidx.compose.ui.Modifier
import androidx.media3.common.util.Assertions
import androidx.compose.foundation.layout.Spacer
import java.nio.ByteBuffer

/**
 * Subclasses supply only the two-argument decode; callers use the one-argument form so every
 * buffer passes the same checks first.
 */
abstract class zzk {            
    
            public fun decode(inputBuffer: TimestampedInputBuffer): Metadata {
                // The !! throws NullPointerException when the buffer carries no data, before any
                // check runs.
                val byteBuffer: ByteBuffer = inputBuffer.data!!
                // The buffer must start at position 0 and be backed by an array whose offset is 0,
                // so an implementation can index byteBuffer.array() directly from 0. Otherwise
                // checkArgument throws IllegalArgumentException.
                Assertions.checkArgument(byteBuffer.position() == 0 && byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0)
                return decode(inputBuffer, byteBuffer)
            }
        
    
            /**
             * Receives the same input buffer together with its already checked data buffer.
             */
            public abstract fun decode(inputBuffer: TimestampedInputBuffer, byteBuffer: ByteBuffer): Metadata
        
    
        
            companion object {
                
            @JvmStatic
            @Composable
            fun AnswerStateButton(
                text: String,
                onClick: () -> Unit,
                modifier: Modifier = Modifier,
                answerState: AnswerState,
                enabled: Boolean = true,
                interactive: Boolean = true,
                animateFeedback: Boolean = false,
                visibility: Visibility = Visibility.Visible,
            ) {
                // Holds the measured size that SpellingWordButtonContent writes. The hidden branch
                // reads it back as a placeholder height.
                val size = remember { mutableStateOf(Dp(0f)) }
                // The animatable starts at the theme base colour and converts through that
                // colour's own colour space, so animation stays in one space.
                val animatedColor = remember {
                    val baseColor = ThemeColors.base
                    val initialColor = Color(baseColor)
                    val colorSpace = initialColor.colorSpace
                    val converter = Color.VectorConverter(colorSpace)
                    Animatable(initialColor, converter)
                }
                val colorRef = Ref.LongRef()
                // The highlight colour's packed value is stored as a Long in a Ref, so
                // FeedbackDelayEffect and the content can read the same cell.
                colorRef.element = remember { Color(ThemeColors.highlight) }.value.toLong()
                // Starts at the incoming answerState and then lags behind it; it is the state the
                // button actually shows.
                val shownState = remember { mutableStateOf(answerState) }
                // Rebuilt only when the answer state changes
                val syncState = remember(answerState) { MultiCaseSuspendLambda(answerState, shownState, null, 5) }
                LaunchedEffect(answerState, syncState)
                // Keyed on the shown state, so the feedback colour effect restarts each time that
                // state changes and cancels any run still in progress.
                LaunchedEffect(shownState.value) { FeedbackDelayEffect(colorRef, animateFeedback, animatedColor, shownState) }
                val density = LocalDensity.current
                // Visibility is chosen by ordinal. 0 draws the button, 1 keeps its space empty and
                // 2 takes no space. Adding or reordering enum entries changes this mapping.
                when (visibility.ordinal) {
                    0 -> CompositionLocalProvider(
                        // The local provided here can't be read (locals.ContentLocals, theme.ThemeValues stand nowhere): none is provided.
                        content = { SpellingWordButtonContent(
                            interactive, animatedColor, modifier, density, text, enabled,
                            answerState, onClick, size, shownState, colorRef
                        ) }
                    )
                    1 -> {
                        // Keeps the last measured size as an empty placeholder
                        // SpellingWordButtonContent stores only the measured height, so the placeholder keeps
                        // that height; its width comes from modifier (a pick: the stored size was read as height).
                        val packedSize = size.value
                        val fillElement = Modifier.fillMaxWidth()
                        Spacer(modifier.height(packedSize))
                    }
                    // A 0 dp spacer takes up no layout space.
                    2 -> Spacer(Modifier.size(androidx.compose.ui.unit.Dp(0f)))
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        
        
        
    
        
        
        
    
        
        
        
    
        
        
            @JvmStatic
            fun messageStore(): MessageStore {
                // The store is created only once. The two subscriptions below start only on that
                // first call; later calls return the existing instance.
                if (MessageStore.instance == null) {
                    MessageStore.instance = MessageStore()
                    // onErrorReturn turns an error into a normal value, so the subscribe without
                    // an error handler still completes.
                    Observable.just(true).onAddExpirationMessages()
                        .onErrorReturn(ErrorActionWrapper(29, ErrorLambda(23)))
                        .subscribe()
                    Observable.just(true).onAddConversation()
                        .onErrorReturn(ErrorActionWrapper(ErrorLambda(24), 0))
                        .subscribe()
                }
                return MessageStore.instance!!
            }
        
    
        
        
        
    
        
            @JvmStatic
            fun zzj(value: Int): Int {
                // Keeps only the low 4 bits: 0x2B (43) gives 0xB (11), and negative input also
                // yields 0..15.
                return value and 0xf
            }
        
        
        
    
        
        
        
            @JvmStatic
            fun isLargeScreen(context: Context): Boolean {
                // Masks out the size bits of screenLayout. Only LARGE and XLARGE count, so SMALL,
                // NORMAL and UNDEFINED give false.
                return ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                        || (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
            }

            @JvmStatic
            suspend fun restoreCookies(cookiesStorage: CookiesStorage): CookiesStorage {
                // The cached text passes through PlayerHolder.decode before JSON parsing, the
                // reverse of the encode step in saveCookies. A null result returns the storage
                // unchanged.
                @Suppress("UNCHECKED_CAST")
                val cookies: List<SerializedRecord> =
                    app.billing.JsonCodec.decode(
                        PlayerHolder.decode(CacheManager.instance.getString("", ImageCacheType.COOKIES)),
                        ListSerializer(SerializedRecord.Companion.serializer())
                    ) as List<SerializedRecord>?
                        ?: return cookiesStorage
                for (record in cookies) {
        
                    val url = record.authorName
                    // Records without authorName are skipped. It holds the cookie domain written
                    // by saveCookies and is parsed as the cookie's URL.
                    if (url != null) {
                        // Expiry timestamps are turned into dates in GMT with a root locale, so
                        // the result does not depend on the device's zone or language.
                        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.ROOT)
                        val cookie = Cookie(
                            record.title,
                            record.description,
                            CookieEncoding.valueOf(record.subject),
                            // A cached max age of 0 is none (Ktor's maxAge 0 would expire the cookie at once).
                            record.grade.takeIf { it != 0 },
                            calendar.toDate(record.timestamp),
                            record.authorName,
                            record.avatarUrl,
                            record.isPublished,
                            record.isArchived,
                            record.attributes as Map<String, String?>
                        )
                        // Each cookie is added separately, so a throwing record stops the loop
                        // after the earlier ones are already in storage.
                        cookiesStorage.addCookie(Url(url), cookie)
                    }
          
                }
                // Returns the same storage instance that was passed in, now filled.
                return cookiesStorage
            }
        
    
        
        
        
        
    
        
        
            @JvmStatic
            fun clearCookies() {
                // Drops the whole cached cookie list; restoreCookies then finds nothing and
                // returns its storage untouched.
                CacheManager.instance.removeCache("", ImageCacheType.COOKIES)
            }

            @JvmStatic
            fun saveCookies(cookies: List<Cookie>) {
                val recordList = ArrayList<SerializedRecord>()
                cookies.forEach { entry ->
        
                val record = SerializedRecord()
                record.title = ""
                record.description = ""
                record.subject = ""
                record.attributes = emptyMap<String, String?>()
                record.title = entry.name
                record.description = entry.value
                // The names match CookieEncoding's constants in declaration order. Example:
                // DQUOTES has ordinal 1, so 1 + 1 = 2 gives "DQUOTES", which restoreCookies reads
                // back with valueOf.
                record.subject = when (entry.encoding.ordinal + 1) {
                    1 -> "RAW"
                    2 -> "DQUOTES"
                    3 -> "URI_ENCODING"
                    4 -> "BASE64_ENCODING"
                    else -> throw NullPointerException()
                }
                // A missing maxAge is stored as 0, which restoreCookies turns back into null.
                record.grade = entry.maxAge ?: 0
                // Without an expiry date the cookie is kept for 30 days
                record.timestamp = entry.expires?.timestamp ?: ((System.currentTimeMillis()
                    / 1000L
                    + 60L*60L*24L*30L) * 1000L)
                // The domain is also used by restoreCookies as the URL the cookie is stored under.
                record.authorName = entry.domain
                record.avatarUrl = entry.path
                record.isPublished = entry.secure
                record.isArchived = entry.httpOnly
                record.attributes = entry.extensions
                recordList.add(record)
        
          }
                val text: String? =
                    AppUtils.encodeToJson(ListSerializer(SerializedRecord.Companion.serializer()), recordList)
                // When encoding yields null, nothing is written and the cached list is left as it
                // was.
                if (text != null) {
                    CacheManager.instance.saveString(PlayerHolder.encode(text), ImageCacheType.COOKIES)
                }
            }
        
    
        
        
        
    
        
        
            @JvmStatic
            fun saveFailedMessage(data: MessageData, attachPath: String?) {
                // The row goes into the SDK's database, obtained from its library component.
                val database = CarrotSdkAccess.getLibComponent().sdkDataBase
                val message = FailSendingMessage(data.id)
                message.conversationId = data.conversation
                message.body = data.body
                // Only the sender's id is kept, not the whole sender object.
                message.messageFrom = data.messageFrom.id
                message.created = data.created
                message.attachPath = attachPath
                val bodyJson = data.bodyJson
                // Without bodyJson the field keeps whatever FailSendingMessage sets by default.
                if (bodyJson != null) {
                    message.bodyJson = bodyJson.toString()
                }
                message.direction = data.direction
                message.first = data.isFirst
                message.randomId = data.randomId
                message.read = data.read
                message.replyType = data.replyType
                message.sentVia = data.sentVia
                message.status = data.status
                message.type = data.type
                // Marks the copy as not being sent.
                message.inSendingProcess = false
                database.failSendingMessageDao().insert(message)
                // messageStore creates the store first if needed, then records the id only after the
                // database insert.
                messageStore().addFailedMessage(message.id)
            }
        
    
        
        
            @JvmStatic
            fun rateFromProgress(value: Float): Int {
                // Thresholds are checked from highest down. Example: 0.75 fails 0.9 and passes
                // 0.6, giving 2. Negative input and NaN fail every test and give 0.
                if (value >= 0.9f) {
                    return 3
                }
                if (value >= 0.6f) {
                    return 2
                }
                // The Float is widened to Double here; 0.3f widens to about 0.3000000119, which is
                // at least 0.3 and so gives 1.
                if (value >= 0.3) {
                    return 1
                }
                return 0
            }
        
    
        
        
        
    
        
        
            // Converts both packed 32-bit integer halves into packed float bits
            @JvmStatic
            fun zzs(packed: Long): Long {
                // Each 32-bit half is read as a signed Int and turned into its Float bit pattern.
                // Ints above 2^24 in magnitude lose precision in that conversion.
                val high = (packed shr 32).toInt().toFloat().toRawBits().toLong()
                // The mask keeps the low result from sign-extending into the high half when its
                // float is negative. Example: halves 2 and 3 give 0x40000000 and 0x40400000, so
                // the result is 0x4000000040400000.
                return (packed.toInt().toFloat().toRawBits().toLong() and 0xFFFFFFFFL) or (high shl 32)
            }
        
    
        
        
            @JvmStatic
            fun zzt(value: Float): String {
                return when {
                    value.isNaN() -> "NaN"
                    value.isInfinite() -> if (value < 0.0f) "-Infinity" else "Infinity"
                    else -> {
                        // max(1, 0) is always 1, so the helper is 10 and the result always has one
                        // decimal.
                        val digits = Math.max(1, 0)
                        val helper = Math.pow(10.0, digits.toDouble()).toFloat()
                        val scaled = value * helper
                        // toInt truncates toward zero, so the 0.5 test rounds positive values half
                        // up. Example: 2.35 becomes 23.5, then 24, then "2.4". Negative values
                        // move toward zero: -2.36 becomes -23.6, stays -23, then "-2.3".
                        val whole = scaled.toInt()
                        ((if (scaled - whole >= 0.5f) whole + 1 else whole) / helper).let { rounded ->
                            if (digits > 0) rounded.toString()
                            else rounded.toInt().toString()
                        }
                    }
                }
            }
        
    
        
        
        
    
        
        
        
    
        
        
        
        
    
        
        
        
        }
    }

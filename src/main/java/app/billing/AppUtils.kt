/*
 * Gathers shared helpers: text cleanup and splitting, HTML rewriting, zero-padded time formatting,
 * URL building for audio, photos and resized images, default request parameters, and JSON encoding
 * and decoding through one shared Json instance. The four JSON wrappers catch only
 * SerializationException, log it through AppContext.logError and return null, so callers test for
 * null instead of handling that exception. extractMessage builds on parseJsonObject, and
 * formatTimestamp builds on splitString. The only mutable field is the lazily built htmlTagRegex.
 */
package app.billing

import app.evsator.ServerClock
import localization.localized
import player.PlayerHolder
import io.ktor.http.ParametersBuilder
import io.ktor.http.encodeURLPath
import io.ktor.http.Url
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

object AppUtils {
	
	/**
	 * Every JSON helper below uses this instance; ignoreUnknownKeys lets a payload carry fields
	 * the target class lacks without failing the decode.
	 */
	@JvmField
	val json = Json { ignoreUnknownKeys = true }
	
	@JvmStatic
	fun addDefaultParams(params: ParametersBuilder) {
		// Each default is appended only when the caller has not already set that key, so caller
		// values win and no key is sent twice.
		if (!params.contains("app_id")) params.append("app_id", "main")
		if (!params.contains("app_version")) params.append("app_version", "4.0")
		if (!params.contains("device_type")) params.append("device_type", AppConstants.DEVICE_TYPE)
		if (!params.contains("os_version")) params.append("os_version", AppConstants.OS_VERSION)
		if (!params.contains("platform")) params.append("platform", AppConstants.PLATFORM.name.lowercase())
		if (!params.contains("store")) params.append("store", AppConstants.STORE.name.lowercase())
		if (!params.contains("manufacturer_model")) params.append("manufacturer_model", AppConstants.DEVICE_NAME)
		if (!params.contains("version")) params.append("version", "2")
	}
	
	/**
	 * Strips leading characters, then trailing ones, that are not letters or digits; inner
	 * punctuation is kept. For example "--ab!" gives "ab", and an input with no letters or digits
	 * gives an empty string.
	 */
	@JvmStatic
	fun trimNonAlnum(string: String): String {
		var result = string
		while (result.isNotEmpty() && !Character.isLetterOrDigit(result.first())) {
			result = result.substring(1)
		}
		while (result.isNotEmpty() && !Character.isLetterOrDigit(result.last())) {
			result = result.substring(0, result.length - 1)
		}
		return result
	}
	
	/**
	 * Built on the first stripHtml call and reused after that.
	 */
	@JvmField
	var htmlTagRegex: Regex? = null
	
	/**
	 * Removes every run from '<' to the next '>', so "a<b>c</b>" gives "ac"; a '<' with no closing
	 * '>' is left in place.
	 */
	@JvmStatic
	fun stripHtml(target: String): String {
		if (htmlTagRegex == null) {
			htmlTagRegex = Regex("<[^>]+>")
		}
		return htmlTagRegex?.replace(target, "") ?: ""
	}
	
	/**
	 * Rewrites "yyyy-MM-dd HH:mm:ss" as "dd.MM.yyyy HH:mm" through PlayerHolder and puts the
	 * localized "at" between the date and the time. When the conversion yields an empty string,
	 * the input is returned unchanged.
	 */
	@JvmStatic
	fun formatTimestamp(s: String): String {
		var result = s
		val converted = PlayerHolder.convertDateFormat(s, "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy HH:mm")
		if (converted.isNotEmpty()) {
			val parts = splitString(converted, " ").toMutableList()
			
			// The word is inserted only when the converted text splits into exactly two pieces,
			// the date and the time.
			if (parts.size == 2) {
				parts.add(1, "at".localized())
			}
			result = parts.joinToString(" ")
		}
		
		return result
	}
	
	/**
	 * Returns the top-level "message" string of a JSON object. It is null when the text is not
	 * valid JSON, is not an object, has no such key, or holds JSON null there.
	 */
	@JvmStatic
	fun extractMessage(responseData: String): String? {
		val obj = parseJsonObject(responseData) as? JsonObject
		return obj?.get("message")?.jsonPrimitive?.contentOrNull
	}
	
	/**
	 * Changes several color names and codes to one color, turns newlines into <br /> and expands
	 * the custom <c1> and <c2> tags into coloured bold spans. The replacements run in this order
	 * and are case-sensitive.
	 */
	@JvmStatic
	fun toHtml(string: String): String {
		var html = string
		html = html.replace("#008000", "#3E59B9", false)
		html = html.replace("#339966", "#3E59B9", false)
		html = html.replace("green", "#3E59B9", false)
		html = html.replace("#ff0000", "#3E59B9", false)
		html = html.replace("#0000ff", "#3E59B9", false)
		html = html.replace("\n", "<br />", false)
		html = html.replace("<c1>", "<span style=\"color: #b7d17f;\"><strong>", false)
		html = html.replace("</c1>", "</strong></span>", false)
		html = html.replace("<c2>", "<span style=\"color: #4ca6ef;\"><strong>", false)
		html = html.replace("</c2>", "</strong></span>", false)
		
		//Handle address tag for android
		if (AppConstants.PLATFORM == Platform.ANDROID) {
			// On Android, <address> becomes a plain paragraph; other platforms keep the tag.
			html = html.replace("<address>", "<p>", false)
			html = html.replace("</address>", "</p>", false)
		}
		
		return html
	}
	
	/**
	 * Pads a one-digit value with a leading zero, so 7 gives "07"; 10 and above are returned as
	 * they are.
	 */
	@JvmStatic
	fun padInt(i: Int): String {
		return if (-9 <= i && i < 10) "0$i" else i.toString()
	}
	
	@JvmStatic
	fun padLong(l: Long): String {
		return if (-9L <= l && l < 10L) "0$l" else l.toString()
	}
	
	/**
	 * Passes a single voice, so the returned list holds one URL.
	 */
	@JvmStatic
	fun audioUrlsFor(word: String): ArrayList<String> {
		return buildAudioUrls(word, listOf("vocalware_hugh_UK"))
	}
	
	/**
	 * Keeps every character that Character.isLetterOrDigit accepts, non-Latin ones included, so
	 * "a-1 é" gives "a1é".
	 */
	@JvmStatic
	fun keepAlphanumeric(string: String): String {
		val array = ArrayList<Char>()
		for (element in string.toCharArray())
			if (Character.isLetterOrDigit(element)) array.add(element)
		
		return array.joinToString(separator = "")
	}
	
	/**
	 * Works like keepAlphanumeric but drops digits as well.
	 */
	@JvmStatic
	fun keepLetters(string: String): String {
		val array = ArrayList<Char>()
		for (element in string.toCharArray())
			if (Character.isLetter(element)) array.add(element)
		
		return array.joinToString(separator = "")
	}
	
	/**
	 * Builds one .mp3 URL for each entry of dictors, in the same order, under the prefix from
	 * ServerClock's serverInfo. The word is encoded with Ktor's encodeURLPath before it goes into
	 * the path.
	 */
	@JvmStatic
	fun buildAudioUrls(word: String, dictors: List<String>): ArrayList<String> {
		val result = ArrayList<String>()
		val dictorsDir = ServerClock.instance.serverInfo.getServerTime()
		result.addAll(dictors.map { "$dictorsDir/words/$it/${word.encodeURLPath(false)}.mp3" })
		return result
	}
	
	/**
	 * Truncates f to whole seconds; only SEC_MSEC keeps part of the fraction.
	 */
	@JvmStatic
	fun formatTime(f: Float, timeFormat: TimeFormat): String {
		when(timeFormat) {
			TimeFormat.SEC -> return padInt(f.toInt())
			
			// For example, 125.9 gives "02:05".
			TimeFormat.MIN_SEC -> {
				val i = f.toInt()
				val minutesCount = i / 60
				val secondsCount = i - minutesCount * 60
				return "${padInt(minutesCount)}:${padInt(secondsCount)}"
			}
			
			// minutesCount holds the seconds left after the whole hours, which are then split into
			// minutes and seconds; 3725 gives "01:02:05".
			TimeFormat.HOUR_MIN_SEC -> {
				val i = f.toInt()
				val hoursCount = i / 3600
				val minutesCount = i - hoursCount * 3600
				val secondsCount = (minutesCount - (minutesCount / 60) * 60)
				return "${padInt(hoursCount)}:${padInt(minutesCount / 60)}:${padInt(secondsCount)}"
			}
			
			// Takes the first two digits of the fraction as hundredths, so 3.456 gives "03.45".
			TimeFormat.SEC_MSEC -> {
				val i = f.toInt()
				val centiseconds = ((f - i) * 100).toInt()
				return "${padInt(i)}.${padInt(centiseconds)}"
			}
		}
	}
	
	/**
	 * Builds the URL of the user's photo in the img150x150 folder, under the same serverInfo
	 * prefix that buildAudioUrls uses.
	 */
	@JvmStatic
	fun userPhotoUrl(userId: String): String {
		val dictorsDir = ServerClock.instance.serverInfo.getServerTime()
		return "$dictorsDir/img150x150/userphoto/$userId.jpg"
	}
	
	
	/**
	 * Puts a size segment "img<w>x<h>" into an image URL, where h is w / aspectRatio truncated; w
	 * 300 with ratio 1.5 gives "img300x200". Any existing /imgWxH/ segment is replaced. Otherwise
	 * the segment is inserted right after the host, and localhost URLs come back unchanged.
	 */
	@JvmStatic
	fun resizeImageUrl(s: String, w: Float, aspectRatio: Float): String {
		val regex = Regex("/img\\d+x\\d+/")
		val dimensionsText = "img" + w.toInt() + "x" + (w / aspectRatio).toInt()
		
		val result = if (regex.containsMatchIn(s)) regex.replace(s, "/$dimensionsText/")
		else {
			val url = Url(s)
			val protocol = url.protocol.name
			val host = url.host
			val pathAndQuery = StringBuilder()
			val path = url.encodedPath
			val queryString = url.encodedQuery
			val trailingQuery = url.trailingQuery
			// Adds the leading slash the encoded path may lack, so the path joins the size segment
			// correctly.
			if (!path.isBlank() && !path.startsWith("/"))
				pathAndQuery.append('/')
			
			pathAndQuery.append(path)
			
			// trailingQuery keeps a bare '?' that the source URL had with an empty query.
			if (queryString.isNotEmpty() || trailingQuery)
				pathAndQuery.append("?")
			
			pathAndQuery.append(queryString)
			
			if (host == "localhost") s
			else protocol + "://" + host + "/" + dimensionsText + pathAndQuery.toString()
		}
		
		return result
	}
	
	/**
	 * iOS gets .png; every other platform gets .webp.
	 */
	@JvmStatic
	fun withImageExtension(s: String, ): String {
		return s + if (AppConstants.PLATFORM == Platform.IOS) ".png" else ".webp"
	}
	
	/**
	 * substring is used as a regular expression and matched without regard to case; the result
	 * lists the text of each non-overlapping match, in order.
	 */
	@JvmStatic
	fun findMatches(s: String, substring: String): List<String> {
		return Regex(substring, RegexOption.IGNORE_CASE).findAll(s).map { it.value }.toList()
	}
	
	/**
	 * A null result means the serializer rejected the value; the exception is logged, not
	 * rethrown.
	 */
	@JvmStatic
	fun <T> encodeToJson(serializer: KSerializer<T>, any: T): String? {
		return try {
			json.encodeToString(serializer, any)
		} catch (e: SerializationException) {
			AppContext.logError(e.toString())
			null
		}
	}
	
	/**
	 * Decodes only these five entities; any other entity stays as it is.
	 */
	@JvmStatic
	fun unescapeHtml(string: String): String {
		var result = string
		result = result.replace("&amp;", "&", false)
		result = result.replace("&quot;", "\"", false)
		result = result.replace("&#039;", "'", false)
		result = result.replace("&lt;", "<", false)
		result = result.replace("&gt;", ">", false)
		
		return result
	}
	
	@JvmStatic
	fun <T> decodeFromJson(string: String, deserializer: KSerializer<T>): T? {
		return try {
			json.decodeFromString(deserializer, string)
		} catch (e: SerializationException) {
			AppContext.logError(e.toString())
			null
		}
	}
	
	/** The element form of [decodeFromJson]: a SerializationException gives null. */
	@JvmStatic
	fun <T> decodeFromJsonElement(element: JsonElement, deserializer: KSerializer<T>): T? {
		return try {
			json.decodeFromJsonElement(deserializer, element)
		} catch (e: SerializationException) {
			AppContext.logError(e.toString())
			null
		}
	}
	
	/**
	 * Despite its name, it returns any JSON element, arrays and primitives included, so callers
	 * such as extractMessage must check for an object.
	 */
	@JvmStatic
	fun parseJsonObject(string: String): JsonElement? {
		return try {
			json.decodeFromString(JsonElement.serializer(), string)
		} catch (e: SerializationException) {
			AppContext.logError(e.toString())
			null
		}
	}
	
	/**
	 * Starts the speech recognition of [task] once the app may record audio: at once when it may, else when the
	 * user has answered the permission request (48276, whose answer MainActivity hands to PermissionFlow).
	 */
	@JvmStatic
	fun requestRecordAudioPermission(task: RecognitionTask) {
		AppActions.requestPermissions(arrayOf("android.permission.RECORD_AUDIO"), 48276, SpeechRecognizerCallback(task, 0)) {
			permission.PermissionFlow.await(SpeechRecognizerCallback(task, 1))
		}
	}

	/**
	 * Splits at every occurrence of delimiter. Empty pieces before or between delimiters are kept,
	 * but a trailing empty piece is not, and an empty input gives an empty list; "a,,b," gives
	 * ["a", "", "b"].
	 */
	@JvmStatic
	fun splitString(str: String, delimiter: String): ArrayList<String> {
		var currentString = str
		val array = ArrayList<String>()
		if (currentString != "") {
			var i = currentString.indexOf(delimiter)
			while (i >= 0) {
				array.add(currentString.substring(0, i))
				currentString = currentString.removeRange(0, i + delimiter.length)
				i = currentString.indexOf(delimiter)
			}
			if (currentString != "") array.add(currentString)
		}
		return array
	}
	
	/**
	 * Reads a query string such as "utm_source=a&utm_medium=b" into its keys and values, decoded
	 * (Ktor's parser); a key given twice keeps its first value. Used by InstallReferrerReceiver.
	 */
	@JvmStatic
	fun parseQueryString(query: String): Map<String, String> =
		io.ktor.http.parseQueryString(query).entries().associate { it.key to it.value.first() }
	
	/**
	 * Formats an hour offset with a sign and two digits, so 3 gives "+03" and -5 gives "-05".
	 */
	@JvmStatic
	fun formatUtcOffset(i: Int): String {
		if (i < 0) return "-" + (-i).toString().padStart(2, '0')
		return if (i == 0) "-00" else "+" + i.toString().padStart(2, '0')
	}
	
	// Trims whitespace and dots from both ends of the word
	@JvmStatic
	fun trimWordEdges(word: String): String {
		// Scans forward until the first character to keep, then sets endSkip and scans backward
		// from the end. " .ab. " gives "ab". If every character is skipped, start passes end and
		// the result is empty.
		var end = word.length - 1
		var start = 0
		var endSkip = false
		
		while (start <= end) {
			val c = word[if (!endSkip) start else end]
			val skip = c.isWhitespace() || c == '.'
			
			if (!endSkip) {
				if (!skip) {
					endSkip = true
				} else {
					start++
				}
			} else {
				if (!skip) break
				else end--
			}
		}
		
		return word.subSequence(start, end + 1).toString()
	}

	/** Start index of every occurrence of [word] in [text], in order; none for an empty word. */
	@JvmStatic
	fun indexesOf(text: String, word: String): List<Int> {
		val indexes = ArrayList<Int>()
		if (word.isEmpty()) return indexes
		var index = text.indexOf(word)
		while (index >= 0) {
			indexes.add(index)
			// Searching again from index + 1 also counts overlapping matches, so "aa" in "aaa"
			// gives [0, 1].
			index = text.indexOf(word, index + 1)
		}
		return indexes
	}
}

/*
 * Chains the steps of caching one downloaded image, each step an ImageCallback whose kind is set
 * by the constructor used. Kind 0 takes a BytesState. For SVG categories it converts the data
 * through ResourceLoaderCoroutine and hands the result to a kind 1 step; for other categories it
 * writes the bytes to path and hands the write result to a kind 2 step. Kind 1 writes the
 * converted bytes the same way. Kind 2 records the file in holder.cacheFiles and hands value to
 * callback. Every failure hands callback an empty string instead.
 */
package app.billing

import app.common.AnswerSender
import zalrolix.ResourceLoaderCoroutine

class ImageCallback private constructor(
	val kind: Int,
	val callback: (Any?) -> Unit,
	val path: String,
	val holder: CacheManager,
	val value: String,
	val category: ImageCacheType,
) : (Any?) -> Unit {
	
	/**
	 * The three secondary constructors differ only in parameter order, and that order alone picks
	 * kind 2, 0 or 1.
	 */
	constructor(holder: CacheManager, path: String, category: ImageCacheType, callback: (Any?) -> Unit, value: String) :
		this(2, callback, path, holder, value, category)
	
	constructor(category: ImageCacheType, callback: (Any?) -> Unit, path: String, holder: CacheManager, value: String) :
		this(0, callback, path, holder, value, category)
	
	constructor(callback: (Any?) -> Unit, path: String, holder: CacheManager, value: String, category: ImageCacheType) :
		this(1, callback, path, holder, value, category)
	
	override fun invoke(p1: Any?) {
		when (kind) {
			0 -> {
				val response = p1 as BytesState
				if (response.ready) {
					if (category == ImageCacheType.TEACHER_THEME_SVG_IMAGE || category == ImageCacheType.SIMPLE_SVG_IMAGE) {
						val svgData = response.data
						val onConverted = ImageCallback(callback, path, holder, value, category)
						AnswerSender.launch { onConverted(ResourceLoaderCoroutine(1, svgData)()) }
					} else {
						val bytes = response.data
						// The saved callback gets the value and path swapped
						val onSaved = ImageCallback(holder, value, category, callback, path)
						AnswerSender.launch { onSaved(FileUtils.writeBytes(path, bytes)) }
					}
				} else {
					callback("")
				}
			}
			1 -> {
				val bytes = p1 as ByteArray?
				if (bytes != null) {
					val onSaved = ImageCallback(holder, value, category, callback, path)
					AnswerSender.launch { onSaved(FileUtils.writeBytes(path, bytes)) }
				} else {
					callback("")
				}
			}
			else -> {
				val success = p1 as Boolean
				if (success) {
					// path and value here are the ones swapped by the earlier step, so the cache
					// name comes from the caller's value and callback receives the path that was
					// written.
					val filename = CacheManager.buildFileName(path, category)
					val cacheFiles = holder.cacheFiles
					// The check stops a repeated save from listing the file twice.
					if (!cacheFiles.contains(filename)) cacheFiles.add(filename)
					callback(value)
				} else {
					callback("")
				}
			}
		}
	}
}

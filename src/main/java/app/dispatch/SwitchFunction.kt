/*
 * Dispatches an integer case index to one of several small actions on an untyped target, so one
 * function object can stand in for many separate lambdas. invoke casts target to the type each
 * case expects, then either returns a value or performs side effects and returns Unit. Case 19 is
 * the largest: it turns a pinned comment into a CommentParentEntity by reading fields out of its
 * JSON extras, and for phrases it may also start a catalog load. Any index not handled here throws
 * IllegalArgumentException.
 */
package app.dispatch

import app.api.ApiClient
import app.evsator.LabeledValue
import app.billing.BaseScreenViewModel
import app.billing.CallbackInvoker
import app.callbacks6.LoginWithAnotherUserPopupSupplier
import app.fragments.lists.BaseListFragment
import utils.CommonUtils
import java.lang.ref.WeakReference
import localization.Strings
import app.evsator.Comment
import app.evsator.CommentParentEntity
import app.evsator.CommentParentType
import app.evsator.GrammarContentSource
import app.evsator.IndexedInitializer
import app.evsator.ItemFinder
import app.evsator.LessonCatalog
import app.evsator.LessonContent
import app.evsator.VideoPuzzleCatalog
import app.billing.AppUtils
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.builtins.nullable
import ru.cloudpayments.sdk.ui.PaymentActivity
import zalrolix.AuthSessionCoroutine

// Runs the action selected by caseIndex against target.
class SwitchFunction(@JvmField val caseIndex: Int, @JvmField val target: Any?) : () -> Any? {
    /**
     * Each branch casts target without checking it, so a target of the wrong type for caseIndex
     * fails with a cast exception instead of falling through to another case.
     */
    override fun invoke(): Any? {
        return when (caseIndex) {
            11 -> {
                val p = target as BaseScreenViewModel
                // Only a weak reference is returned, so holding the result does not keep the view
                // model alive.
                WeakReference(p)
            }
            12 -> {
                val p = target as CallbackInvoker
                // The two static PaymentActivity callbacks are cleared only after this call
                // returns, so they are still set while the callback runs; if invoke throws, they
                // are not cleared at all.
                p.invoke()
                PaymentActivity.cryptogramCallback = null
                PaymentActivity.cancelCallback = null
                Unit
            }
            18 -> {
                val p = target as LabeledValue
                // label is chosen only when the language value is exactly "ru", and every other
                // language gets value; the cast fails if the language value is null or not a
                // String.
                when ((Strings.instance().language.value as String) == "ru") {
                    true -> p.label
                    false -> p.value
                }
            }
            19 -> {
                val p = target as Comment
                val isPinned = p.isPinned
                val avatar = p.avatar
                val extras = p.extras
                // Comments that are not pinned, or whose avatar is null or empty, yield null
                // before url is examined. Every branch below except the audiopuzzle one uses
                // avatar as the entity's id.
                if (!isPinned || avatar == null || avatar.length == 0) return null
                when (p.url) {
                    "phrase" -> {
                        val label = Strings.localized("user_comment_phrase")
                        // If extras is missing or has no "ru" key, the text becomes empty rather
                        // than null.
                        val text = extras?.jsonObject?.get("ru")?.jsonPrimitive?.contentOrNull ?: ""
                        val entity = CommentParentEntity(label, text, avatar, CommentParentType.PHRASE)
                        val contentType = extras?.jsonObject?.get("track")?.jsonObject?.get("content")
                            ?.jsonObject?.get("contentType")?.jsonPrimitive?.contentOrNull
                        val slug = extras?.jsonObject?.get("track")?.jsonObject?.get("content")
                            ?.jsonObject?.get("name")?.jsonPrimitive?.contentOrNull
                        // A load starts only when both track.content.contentType and
                        // track.content.name are present, and an unrecognized contentType starts
                        // nothing. The entity is returned either way. For example, contentType
                        // "writings" with name "x" calls GrammarContentSource.loadWriting("x",
                        // ...).
                        if (contentType != null && slug != null) {
                            when (contentType) {
                                "lessons" -> LessonCatalog.loadLesson(slug, ItemFinder(entity, avatar, 1), IndexedInitializer(7) as () -> Unit)
                                "writings" -> GrammarContentSource.loadWriting(slug, ItemFinder(entity, avatar, 2), IndexedInitializer(7) as () -> Unit)
                                "videopuzzles" -> VideoPuzzleCatalog.loadBySlug(slug, ItemFinder(entity, avatar, 0), IndexedInitializer(7) as () -> Unit)
                            }
                        }
                        entity
                    }
                    "book" -> {
                        val label = Strings.localized("user_comment_book")
                        val text = extras?.jsonObject?.get("title")?.jsonPrimitive?.contentOrNull ?: ""
                        CommentParentEntity(label, text, avatar, CommentParentType.POST)
                    }
                    "post" -> {
                        val label = Strings.localized("user_comment_videopuzzle")
                        val text = extras?.jsonObject?.get("title")?.jsonPrimitive?.contentOrNull ?: ""
                        CommentParentEntity(label, text, avatar, CommentParentType.POST)
                    }
                    "test" -> {
                        val label = Strings.localized("user_comment_test")
                        val text = extras?.jsonObject?.get("title")?.jsonPrimitive?.contentOrNull ?: ""
                        CommentParentEntity(label, text, avatar, CommentParentType.TEST)
                    }
                    "syncpodcast" -> {
                        val id = extras?.jsonObject?.get("id")?.jsonPrimitive?.contentOrNull
                        // If there is no id, or the id equals avatar, the else branch below builds
                        // a podcast POST entity keyed by avatar.
                        if (id != null && id != avatar) {
                            val label = Strings.localized("user_comment_audiopuzzle")
                            val text = extras?.jsonObject?.get("phraseRu")?.jsonPrimitive?.contentOrNull ?: ""
                            val entity = CommentParentEntity(label, text, id, CommentParentType.AUDIOPUZZLE)
                            val serializer = LessonContent.serializer()
                            val json = AppUtils.json
                            // extras is encoded back to a JsonElement and decoded as LessonContent
                            // to fill tag, so the audiopuzzle entity carries the parsed content as
                            // well as the id taken from extras.
                            entity.tag = AppUtils.decodeFromJsonElement(
                                json.encodeToJsonElement(JsonElement.serializer().nullable, extras),
                                serializer
                            )
                            entity
                        } else {
                            val label = Strings.localized("user_comment_podcast")
                            val text = extras?.jsonObject?.get("title")?.jsonPrimitive?.contentOrNull ?: ""
                            CommentParentEntity(label, text, avatar, CommentParentType.POST)
                        }
                    }
                    "translate" -> {
                        val label = Strings.localized("user_comment_exercise")
                        val text = extras?.jsonObject?.get("title")?.jsonPrimitive?.contentOrNull ?: ""
                        CommentParentEntity(label, text, avatar, CommentParentType.POST)
                    }
                    "writing" -> {
                        val label = Strings.localized("user_comment_translate")
                        val text = extras?.jsonObject?.get("title")?.jsonPrimitive?.contentOrNull ?: ""
                        CommentParentEntity(label, text, avatar, CommentParentType.POST)
                    }
                    else -> null
                }
            }
            22 -> {
                val p = target as () -> Any?
                val action = ApiClient(7)
                // The session task is launched before target is invoked. Whatever target returns
                // is discarded, and the case returns Unit.
                CommonUtils.launchTask(AuthSessionCoroutine(action, null, 4))
                p.invoke()
                Unit
            }
            else -> throw IllegalArgumentException("caseIndex $caseIndex")
        }
    }
}

/*
 * Runs one of five branches chosen by tag, each casting the four captured values to fixed types,
 * so a wrongly typed capture fails with ClassCastException only when invoked. Tags 0, 1 and 3 pass
 * the casts plus arg to a static handler on a fragment or popup and return its result. Tag 2
 * ignores arg and returns an Observable for a routing-bot request. Any other tag also ignores arg,
 * may register a listener with a registry, and returns a new DisposeResult.
 */
package app.dispatch4

import actions.ActionFactory

import app.fragments.WordsStartFragment
import app.fragments.words.training.TrainingWordsWorkFragment
import app.layouts.AnswerButtonGroup
import app.layouts.FilterBar
import app.layouts.LabelBox
import app.layouts.ScrollContainer
import app.layouts.SessionState
import app.layouts.popups.VocabularyTestCheckPopup

import effects.DisposeResult
import effects.EffectState

import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.lib.network.responses.base.NetworkResponse
import io.reactivex.Observable

import kotlin.jvm.internal.Ref

import listeners.CheckChangedListener

import app.zaldara.ErrorActionWrapper as FunctionAdapter

import app.evsator.HiddenTitle
import app.evsator.TrainingWord

import registry.Options
import registry.Registration
import registry.Registry
import registry.Request

import io.reactivex.schedulers.Schedulers

/**
 * One-argument callback that forwards to one of several handlers, chosen by [tag],
 * with the four captured values [extra1]..[extra4].
 */
class SwitchFunction1(
    val extra1: Any?,
    val extra2: Any?,
    val extra3: Any?,
    val extra4: Any?,
    val tag: Int,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (tag) {
            // arg must be a List; the captures are, in order, the collection filter, fragment,
            // session state and filter bar.
            0 -> {
                (extra1 as ArrayList<*>).let { collectionFilter ->
                    (extra2 as WordsStartFragment).let { fragment ->
                        (extra3 as SessionState).let { sessionState ->
                            (extra4 as FilterBar).let { filterBar ->
                                WordsStartFragment.onStatsFilterSelected(
                                    collectionFilter,
                                    fragment,
                                    sessionState,
                                    filterBar,
                                    arg as List<*>,
                                )
                            }
                        }
                    }
                }
            }

            // arg must be a LabelBox, passed last after the captured button group, title, word and
            // fragment.
            1 -> {
                (extra1 as AnswerButtonGroup).let { answerButtonGroup ->
                    (extra2 as HiddenTitle).let { hiddenTitle ->
                        (extra3 as TrainingWord).let { trainingWord ->
                            (extra4 as TrainingWordsWorkFragment).let { fragment ->
                                TrainingWordsWorkFragment.onButtonSelectorAnswer(
                                    answerButtonGroup,
                                    hiddenTitle,
                                    trainingWord,
                                    fragment,
                                    arg as LabelBox,
                                )
                            }
                        }
                    }
                }
            }

            2 -> {
                // The four captures are passed as strings in order; take(1) keeps only the first
                // response, and subscribeOn moves the subscription onto the io scheduler.
                val observable: Observable<NetworkResponse> = CarrotSdkAccess.getService().carrotLib
                    .startRoutingBot(
                        extra1 as String,
                        extra2 as String,
                        extra3 as String,
                        extra4 as String,
                    )
                    .take(1L)
                    .subscribeOn(Schedulers.io())
                    .take(1L)
                val actionFactory = ActionFactory(19)
                // Returns the mapped Observable itself; nothing in this branch subscribes to it.
                observable.map(FunctionAdapter(15, actionFactory))
            }

            3 -> {
                // Same shape as tag 1 but with a scroll container, popup and string ahead of the
                // button group; arg must be a LabelBox.
                VocabularyTestCheckPopup.onAnswerSelected(
                    extra1 as ScrollContainer,
                    extra2 as VocabularyTestCheckPopup,
                    extra3 as String,
                    extra4 as AnswerButtonGroup,
                    arg as LabelBox,
                )
            }

            else -> {
                val state = extra1 as EffectState
                val registry = extra2 as Registry
                val request = extra3 as Request
                val options = extra4 as Options
                // An inactive state skips registration, yet a DisposeResult is still returned.
                if (state.isActive()) {
                    val target = state.target
                    val first = state.first
                    val second = state.second
                    // The listener receives ref while it is empty; it is filled after registering
                    // so ref, registry.current and state.handle end up holding the same
                    // Registration.
                    val ref = Ref.ObjectRef<Any?>()
                    val listener = CheckChangedListener(target, first, ref, 11)
                    val registrar = registry.registrar
                    // Registers the listener for request and options together with the state's
                    // second value.
                    registrar.register(request, options, listener, second)
                    val registration = Registration(registry, registrar)
                    registry.current.set(registration)
                    ref.element = registration
                    state.handle = registration
                }
                DisposeResult()
            }
        }
    }
}

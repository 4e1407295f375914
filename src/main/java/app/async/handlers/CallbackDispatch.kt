/*
 * Routes one callback argument to one of four behaviours picked by caseId, casting target and
 * argument to the types that case expects. Case 0 reacts to a failure by notifying a draw handler,
 * closing a buffered queue and draining what it still holds. Case 1 completes the future behind a
 * CompletionHandle from a cause or from a finished Deferred. Case 2 chains two functions, and any
 * other id copies headers from two sources into one HeaderMap. Every case returns Unit, and a
 * caseId paired with objects of the wrong types fails with a ClassCastException at its first cast.
 */
package app.async.handlers

import channels.BufferedQueue
import channels.FailedResult
import kotlinx.coroutines.Deferred
import futures.CompletionHandle
import http.HeaderMap
import http.HeaderSource
import modifiers.DrawLambda
import requests.RequestData
import app.http.HeaderWriter

import java.util.concurrent.CancellationException

// Single-argument callback whose behaviour is selected by caseId.
class CallbackDispatch(val caseId: Int, val target: Any?, val argument: Any?) : kotlin.jvm.internal.Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> {
                // p1 may be null; the same nullable failure goes to the draw handler, to closeWith
                // and to every drained element.
                val failure = p1 as Throwable?
                (target as DrawLambda).invoke(failure)
                // The BufferedQueue is read from a field of argument, not taken from argument
                // itself.
                val queue = (argument as androidx.viewpager2.widget.zzl)
                    .zzc as BufferedQueue
                // The queue is closed first, and the loop below then drains what is left in it.
                queue.closeWith(failure, false)
                // Hand every element still queued to the handler together with the failure.
                var handled: Unit?
                do {
                    // A FailedResult from poll counts as no element, so the loop stops on either
                    // null or FailedResult; e.g. a queue holding a, b and then a FailedResult
                    // hands a and b to FeedItem, and the third poll ends the loop.
                    var element = queue.poll()
                    handled = null
                    if (element is FailedResult) {
                        element = null
                    }
                    if (element != null) {
                        FeedItem.invoke(element, failure)
                        handled = Unit
                    }
                } while (handled != null)
                return Unit
            }

            1 -> {
                // cause picks the outcome: a CancellationException cancels the future, any other
                // throwable becomes its exception, and null sets it to the Deferred's completed
                // value.
                val cause = p1 as Throwable?
                val completion = target as CompletionHandle
                if (cause != null) {
                    if (cause is CancellationException) {
                        // attemptedSetting is set before the future is checked, so it is true
                        // after this callback even when future is already null.
                        completion.attemptedSetting = true
                        val futureRef =
                            completion.future

                        // The handle's references are cleared only when cancel reports success;
                        // otherwise tag, future and cancellationFuture stay as they were.
                        if (futureRef != null && futureRef.delegate.cancel(
                                true
                            )
                        ) {
                            // Once these are null, a later call through this handle finds future
                            // null and only sets attemptedSetting again.
                            completion.tag = null
                            completion.future = null
                            completion.cancellationFuture = null
                        }
                    } else {
                        completion.attemptedSetting = true
                        val futureRef2 =
                            completion.future

                        // Same clearing rule as the cancel branch, applied when setException
                        // reports success.
                        if (futureRef2 != null && futureRef2.delegate.setException(
                                cause
                            )
                        ) {
                            completion.tag = null
                            completion.future = null
                            completion.cancellationFuture = null
                        }
                    }
                } else {
                    // getCompleted throws if the Deferred has not completed, so this branch relies
                    // on being called after the Deferred has finished.
                    val result = (argument as Deferred<*>)
                        .getCompleted()

                    completion.attemptedSetting = true
                    val futureRef3 =
                        completion.future

                    if (futureRef3 != null && futureRef3.delegate.set(
                            result
                        )
                    ) {
                        completion.tag = null
                        completion.future = null
                        completion.cancellationFuture = null
                    }
                }
                return Unit
            }

            2 -> {
                // target is optional: when null only argument runs, otherwise target runs first
                // with the same p1.
                val first = target as Function1<Any?, Any?>?
                if (first != null) {
                    first.invoke(p1)
                }
                (argument as Function1<Any?, Any?>).invoke(p1)
                return Unit
            }

            else -> {
                // Headers from target are written into the builder first, then the request's own
                // headers, both through HeaderWriter into the same map.
                val builder = p1 as HeaderMap
                (target as HeaderSource)
                    .forEach(HeaderWriter(0, builder))

                val headers =
                    (argument as RequestData)
                        .headers()
                headers.forEach(HeaderWriter(0, builder))
                return Unit
            }
        }
    }
}

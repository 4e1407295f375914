// Branches of ResponseHandler3 that no app code creates (kinds 1 and 2: lesson-word loads nothing makes; kind 3 (else):
// a copy of Compose foundation text-field internals); kept aside, not built: see README
package app.evsator

import app.EvsaTor.LessonManager
import core.DictionaryLoadRequest
import input.EditValue
import input.PositionMapping
import layout.Coordinates
import network.load
import platform.TextAction
import selection.SelectionController
import textfield.TextFieldState
import textfield.TextSelectionMode
import textfield.refreshFocusedArea

/**
 * One class serves three callback shapes. Each secondary constructor fixes kind to 1, 2 or 3 and
 * spreads its arguments over the shared slots. leftOutKinds casts the slots back by kind, so a
 * constructor and its branch must agree on which slot holds which argument.
 */
private class ResponseHandler3LeftOut private constructor(val kind: Int, val callback: Any?, val target: Any?, val flag: Boolean, val handler: Any?, val secondary: Any?, val payload: Any?) {
    constructor(onFailure: () -> Unit, lesson: LessonInfo, flag: Boolean, manager: LessonManager, onError: () -> Unit, onComplete: () -> Unit) : this(1, onFailure, lesson, flag, manager, onError, onComplete)
    constructor(onFailure: () -> Unit, flag: Boolean, target: ResponseHandler, manager: LessonManager, onComplete: () -> Unit, payload: String) : this(2, onFailure, target, flag, manager, onComplete, payload)
    /**
     * Kind 3 puts the position mapping in callback and the edit value in payload, unlike the other
     * two kinds.
     */
    constructor(target: TextFieldState, flag: Boolean, handler: TextAction, secondary: SelectionController, payload: EditValue, callback: PositionMapping) : this(3, callback, target, flag, handler, secondary, payload)

    /**
     * The argument's runtime type must match the kind: a Boolean for 1, a StringState for 2 and
     * Coordinates otherwise. Any other type makes a cast throw ClassCastException.
     */
    fun leftOutKinds(it: Any?) {
        when (this.kind) {
            1 -> {
                val onResult = callback as () -> Unit
                val lesson = target as LessonInfo
                val manager = handler as LessonManager
                val onError = secondary as () -> Unit
                val onComplete = payload as () -> Unit
                // A true result starts the word load with the stored flag and callbacks. False
                // runs only the first callback, so onError and onComplete are then not called from
                // here.
                if(it as Boolean) {
                    LessonManager.loadWords(lesson, flag, manager, onError, onComplete)
                } else {
                    onResult()
                }
            }
            2 -> {
                val onFailure = callback as () -> Unit
                val request = target as ResponseHandler
                val manager = handler as LessonManager
                val onComplete = secondary as () -> Unit
                val key = payload as String
                val response = it as StringState
                // Only an accepted response builds the dictionary request, with the stored key and
                // a null last argument. A rejected one runs onFailure.
                if(response.value){
                    load(DictionaryLoadRequest(flag, request, manager, onComplete, key, null))
                }else{
                    onFailure()
                }
            }
            else -> {
                val holder = target as TextFieldState
                val action = handler as TextAction
                val interaction = secondary as SelectionController
                val scope = payload as EditValue
                val cursor = callback as PositionMapping
                val layout = it as Coordinates
                // The new coordinates go on the state first and are copied to the layout state
                // when one exists, so the later steps read the current ones.
                holder.layoutCoordinates = layout
                val selection = holder.layoutState
                if (selection != null) {
                    selection.innerCoordinates = layout
                }
                // With flag false only the coordinates change, and the handles, the toolbar and
                // the input session are left as they were.
                if(flag) {
                    // In selection mode the toolbar shows only when the state asks for it and the
                    // action reports focus. The cursor handle shows only for a collapsed
                    // selection.
                    if (holder.handleState == TextSelectionMode.Selection) {
                        if (holder.showToolbar && action.isFocused) {
                            interaction.showToolbar()
                        } else {
                            interaction.hideToolbar()
                        }
                        holder.showStartHandle = com.google.android.gms.internal.measurement.zzfv.zzo(interaction, true)
                        holder.showEndHandle = com.google.android.gms.internal.measurement.zzfv.zzo(interaction, false)
                        holder.showCursorHandle = scope.selection.collapsed
                    } else if (holder.handleState == TextSelectionMode.Cursor) {
                        holder.showCursorHandle = com.google.android.gms.internal.measurement.zzfv.zzo(interaction, true)
                    }
                    refreshFocusedArea(holder, scope, cursor)
                    val snapshot = holder.layoutState
                    if (snapshot != null) {
                        val session = holder.inputSession
                        // The layout reaches the platform only if all of these hold: a session
                        // exists, the field has focus, the inner coordinates are attached and
                        // decoration coordinates are present. If any one is missing, the update is
                        // skipped with no signal.
                        if (session != null && holder.hasFocus) {
                            val layout = snapshot.innerCoordinates
                            if (layout != null && layout.isAttached()) {
                                val adapter = snapshot.decorationCoordinates
                                if (adapter != null) {
                                    val transform = snapshot.textLayout
                                    // This is a lambda over the inner coordinates that fills the
                                    // matrix it is handed. It is evaluated only when invoked.
                                    val range = { matrix: FloatArray -> layout.transformToRoot(matrix) }
                                    val resolved = com.google.android.gms.internal.measurement.zzeq.zzai(layout)
                                    val position = layout.boundsIn(adapter, false)
                                    // only the session that is still active gets the new layout
                                    if (session.service.currentSession.get() == session) {
                                        session.platform.updateLayout(scope, cursor, transform, range, resolved, position)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

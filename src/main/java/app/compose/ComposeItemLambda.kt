/*
 * Three-argument lambdas that Compose calls with a modifier or scope, a Composer and changed
 * flags. kind picks one of two bodies, and first, second and third carry the captured values. Kind
 * 0 forwards everything to TeacherLessonVideoFragment.knowledgeItemContent. Any other kind emits a
 * full-width layout node using the Box measure policy at top-start. The node reports its global
 * position through a remembered ItemStateLambda and runs the optional panel content inside it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import app.EvsaTor.TeacherLesson
import app.fragments.courses.teacher.video.TeacherLessonVideoFragment


import kotlin.jvm.functions.Function3

import lambdas.ItemStateLambda



import responses.ResponseData

import scopes.ComposeScope

import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.fillMaxWidth

/**
 * The captured values are cast inside invoke, so the types must match what each kind expects.
 */
class ComposeItemLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> {
            TeacherLessonVideoFragment.knowledgeItemContent(
                first as TeacherLessonVideoFragment,
                second as TeacherLesson.Knowledge,
                third as MutableFloatState,
                p1 as Modifier,
                p2 as Composer,
                p3 as Int?
            )
        }

        else -> {
            val item = first as ResponseData
            val id = second as MutableState<Any?>
            @Suppress("UNCHECKED_CAST")
            val panel = third as Function3<Any?, Any?, Any?, Any?>?
            val c = p1 as ComposeScope
            // Bits 1 and 2 (mask 6) say whether the scope changed. When both are 0 the state is
            // unknown, so it is computed: 4 if the Composer reports c as changed, otherwise 2.
            var index = p3 as Int
            if ((index and 6) == 0) {
                index = index or (if ((p2 as Composer).changed(c)) 4 else 2)
            }
            // changed is false only when the masked bits equal 18 (0x10 plus 2, scope unchanged).
            // For example, index 18 gives false and may be skipped, while index 4 gives 4, which
            // is not 18, so it is true.
            val changed = (index and 0x13) != 18
            val it = p2 as Composer
            if (it.shouldExecute(changed, index and 1)) {
                val modifier = Modifier.fillMaxWidth(1.0f).wrapContentHeight()
                val itemChanged = it.changed(item)
                var callback = it.rememberedValue()
                // The callback is remembered and only recreated when the item changes.
                if (itemChanged || callback === Composer.Empty) {
                    callback = ItemStateLambda(item, id, 4)
                    it.updateRememberedValue(callback)
                }
                @Suppress("UNCHECKED_CAST")
                val positioned = modifier.onGloballyPositioned(callback as (androidx.compose.ui.layout.LayoutCoordinates) -> Unit)
                val measurePolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.TopStart, false)
                val hashCode = java.lang.Long.hashCode(it.compositeKeyHashCode)
                val locals = it.currentCompositionLocalMap
                val panel2 = it.materialize(positioned)
                val factory = androidx.compose.ui.node.ComposeUiNode.Constructor
                // Creating or reusing the node must happen between startReusableNode and endNode.
                // A new node is created while inserting; otherwise the existing one is reused.
                it.startReusableNode()
                if (it.inserting) {
                    it.createNode(factory)
                } else {
                    it.useNode()
                }
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(it).set(measurePolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(it).set(locals, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                // The composite key hash is stored in a slot, so it is written to the node only on
                // insert or when it differs from the stored value.
                if (it.inserting || it.rememberedValue() != hashCode) {
                    it.updateRememberedValue(hashCode); it.apply(hashCode, setKeyHash)
                }
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(it).set(panel2, androidx.compose.ui.node.ComposeUiNode.SetModifier)
                // Different group keys keep the null-panel and panel paths in separate groups, so
                // switching between them replaces the group.
                if (panel == null) {
                    it.startReplaceGroup(-1064441567)
                } else {
                    it.startReplaceGroup(796947168)
                    // Only the scope bits (mask 0xe) of the changed flags are passed on to the
                    // panel.
                    panel.invoke(c, it, index and 0xe)
                }
                it.endReplaceGroup()
                it.endNode()
            } else {
                // When execution is not needed, the whole group is skipped and the node from the
                // previous composition stays as it was.
                it.skipToGroupEnd()
            }
            Unit
        }
    }
}

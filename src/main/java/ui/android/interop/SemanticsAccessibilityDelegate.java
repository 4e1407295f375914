/*
 * Fills an accessibility node for an embedded view from its semantics node. It links the node to
 * its nearest semantics-bearing ancestor under the parent view and copies traversal order from the
 * owner's accessibility delegate.
 */
package ui.android.interop;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import u4.zzb;

import w2.zzag;

import ui.android.interop.zzab;
import ui.android.interop.zzak;
import ui.android.interop.zzv;

import ui.layout.platform.zzi;

public final class SemanticsAccessibilityDelegate extends zzb {

    public final zzv ownerView;
    public final zzag semanticsNode;
    public final zzv parentView;

    public SemanticsAccessibilityDelegate(zzv ownerView, zzag semanticsNode, zzv parentView) {
        super();
        this.ownerView = ownerView;
        this.semanticsNode = semanticsNode;
        this.parentView = parentView;
    }

    @Override // u4.zzb
    public final void zzd(View view, v4.zze nodeInfo) {
        // The base delegate fills the node first, so the settings below overwrite its parent,
        // visibility and traversal values.
        zza_2.onInitializeAccessibilityNodeInfo(view, nodeInfo.zzv());
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.zza;
        zzv owner = this.ownerView;
        zzab androidComposeViewAccessibilityDelegateCompat = owner.zzao;
        // When the accessibility delegate's zzaa check is true, the node is hidden from users.
        if (androidComposeViewAccessibilityDelegateCompat.zzaa()) {
            accessibilityNodeInfo.setVisibleToUser(false);
        }
        zzag node = this.semanticsNode;
        // Walk up to the nearest ancestor that carries semantics.
        zzag parent = node.zzaa();
        while (parent != null && !parent.zzba.zzk(8)) {
            parent = parent.zzaa();
        }
        Integer num = null;
        if (parent != null) {
            num = parent.zzb_2;
        }
        // A parent whose id equals the root's id is reported as -1, so the node hangs off
        // parentView itself; for example a parent id of 5 with root id 5 becomes -1, as does a
        // missing parent.
        if (num != null) {
            int rootId = owner.getSemanticsOwner().zzb().zzg;
            if (num.intValue() == rootId) {
                num = -1;
            }
        } else {
            num = -1;
        }
        // The chosen parent id is also stored on the wrapper before setParent uses it.
        int intValue = nodeInfo.zzb = num;
        accessibilityNodeInfo.setParent(this.parentView, intValue);
        int id = node.zzb_2;
        // A lookup result of -1 means no traversal-before target, so the whole block is skipped.
        int beforeId = androidComposeViewAccessibilityDelegateCompat.zzae_2.zzd(id);
        if (beforeId != -1) {
            // A target backed by an Android view is linked to that view directly; otherwise it is
            // addressed as a virtual child of parentView by its id.
            zzi androidView = zzak.zzad(owner.getAndroidViewsHandler$ui_release(), beforeId);
            if (androidView != null) {
                accessibilityNodeInfo.setTraversalBefore(androidView);
            } else {
                accessibilityNodeInfo.setTraversalBefore(this.parentView, beforeId);
            }
            zzv.zzb(owner, id, accessibilityNodeInfo, androidComposeViewAccessibilityDelegateCompat.zzag);
        }
        int afterId = androidComposeViewAccessibilityDelegateCompat.zzaf.zzd(id);
        if (afterId != -1) {
            zzi androidView2 = zzak.zzad(owner.getAndroidViewsHandler$ui_release(), afterId);
            if (androidView2 != null) {
                accessibilityNodeInfo.setTraversalAfter(androidView2);
            } else {
                accessibilityNodeInfo.setTraversalAfter(this.parentView, afterId);
            }
            zzv.zzb(owner, id, accessibilityNodeInfo, androidComposeViewAccessibilityDelegateCompat.zzah);
        }
    }
}

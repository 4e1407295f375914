/*
 * Turns a layout node's position within the root into edge distances and applies them to a pair of
 * values. It reads the node's coordinator, maps its corners into root coordinates and measures the
 * gap on each side, clamped at zero. When every gap is zero, or the coordinator check fails, the
 * holder passes through unchanged.
 */
package ui.layout.platform;

import com.google.android.gms.internal.measurement.zzfv;

import java.util.List;

import app.payment2.zzdj;

import u2.zzbg;

import u4.zzbd;
import u4.zzbl;
import u4.zzca;

import w2.zzt;

import ui.layout.platform.zzi;

public final class OffsetMeasurePolicy extends zzbd {
    public final zzi layoutNode;

    public OffsetMeasurePolicy(zzi layoutNode) {
        super(1);
        this.layoutNode = layoutNode;
    }

    @Override // u4.zzbd
    public final zzdj zzd(zzbl animation, zzdj holder) {
        zzt coordinator = (zzt) this.layoutNode.zzau_2.zzba.zzd;
        if (coordinator.zzcq().zzaj_2) {
            // The packed offset carries x in the high 32 bits and y in the low 32 bits.
            long topLeft = zzfv.zzw(coordinator.zzal(0L));
            int left = (int) (topLeft >> 32);
            int bottom = 0;
            if (left < 0) {
                left = 0;
            }
            int top = (int) (topLeft & 0xffffffffL);
            if (top < 0) {
                top = 0;
            }
            long rootSize = zzbg.zzg(coordinator).zzl();
            int rootHeight = (int) (rootSize & 0xffffffffL);
            long size = coordinator.zzc_2;
            // The integer width and height are converted to floats and packed the same way, so
            // this maps the bottom-right corner.
            long bottomRight = zzfv.zzw(coordinator.zzal(((long) Float.floatToRawIntBits((int) (size >> 32)) << 32)
                    | (Float.floatToRawIntBits((int) (size & 0xffffffffL)) & 0xffffffffL)));
            // Right gap is root width minus corner x; for a root 1080 wide and corner x 1000 it is
            // 80.
            int right = (int) (rootSize >> 32) - (int) (bottomRight >> 32);
            if (right < 0) {
                right = 0;
            }
            // A negative gap leaves bottom at its initial 0.
            int bottomGap = rootHeight - (int) (0xffffffffL & bottomRight);
            if (bottomGap >= 0) {
                bottom = bottomGap;
            }
            if (left != 0 || top != 0 || right != 0 || bottom != 0) {
                return new zzdj(18, zzi.zzl((l4.zzb) holder.zzb_2, left, top, right, bottom),
                        zzi.zzl((l4.zzb) holder.zzc_2, left, top, right, bottom));
            }
        }
        return holder;
    }

    @Override // u4.zzbd
    public final zzca zzc(zzca cancelCallback, List list) {
        // Passes the callback to the layout node's zzm; the list is not used.
        return this.layoutNode.zzm(cancelCallback);
    }
}

/*
 * Wraps a drawing target and a long size into a draw callback that receives the DrawingScope.
 * classId 0 draws a dashed road along a DrawPath. Any other value reads two Boolean states from a
 * HighlightState and calls fillRect only when either is true, returning Unit.
 */
package app.compose.lambdas;

import androidx.compose.runtime.MutableState;

import app.fragments.courses.teacher.theme.kids.KidsRoadKt;

import drawing.DrawingScope;

import graphics.DrawPath;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import state.HighlightState;

// Draw callbacks sharing one class; classId selects the body.
public final class DrawRoadLambda implements Function1 {
    public final int classId;
    public final Object position;
    /**
     * Forwarded as is; in the default case it is the size handed to fillRect.
     */
    public final long size;

    public DrawRoadLambda(int classId, long size, Object position) {
        this.classId = classId;
        this.position = position;
        this.size = size;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return KidsRoadKt.drawDashedRoad((DrawPath) this.position, this.size, (DrawingScope) obj);
            default:
                // For any classId but 0, position must hold a HighlightState whose two states hold
                // Booleans; a null value would throw when unboxed.
                HighlightState state = (HighlightState) this.position;
                DrawingScope scope = (DrawingScope) obj;
                // Fill the background only while one of the two flags is set
                if ((Boolean) ((MutableState) state.activeState).getValue() || (Boolean) ((MutableState) state.selectedState).getValue()) {
                    DrawingScope.fillRect(0.0f, 126, this.size, 0L, scope);
                }
                return Unit.INSTANCE;
        }
    }
}

/*
 * Serves two uses, chosen by the constructor. Variant 0 builds the board-and-puzzle Android view
 * from a Context. Variant 1 is a draw block: it draws the node's own content, then draws a path
 * with a brush when the boardInfo predicate returns true, mirrored left-to-right if isEnabled is
 * set. The fields are typed Object and cast back per variant, so in variant 1 onTap holds the path
 * and content holds the brush.
 */
package app.callbacks3;

import android.content.Context;

import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel;
import app.fragments.courses.teacher.work.screen.BoardAndPuzzleAreaContentKt;

import app.callbacks.SvgDocument;
import app.dispatch3.MultiDispatcher;

import kotlin.jvm.functions.Function2;

import drawnode.ContentDrawer;

import drawscope.DrawScopeImpl;

import graphics.GraphicBrush;
import graphics.GraphicPath;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BoardAreaLambda implements Function1 {
    public final int variant;
    public final Object boardInfo;
    public final boolean isEnabled;
    public final Object onTap;
    public final Object content;

    public BoardAreaLambda(Function0 boardInfo, boolean isEnabled, GraphicPath onTap, GraphicBrush content) {
        variant = 1;
        this.boardInfo = boardInfo;
        this.isEnabled = isEnabled;
        this.onTap = onTap;
        this.content = content;
    }

    public BoardAreaLambda(boolean isEnabled, TeacherLessonWorkViewModel.BoardInfo boardInfo, Function1 onTap, Function2 content) {
        variant = 0;
        this.isEnabled = isEnabled;
        this.boardInfo = boardInfo;
        this.onTap = onTap;
        this.content = content;
    }

    @Override
    public final Object invoke(Object receiver) {
        switch (variant) {
            case 0:
                {
                    TeacherLessonWorkViewModel.BoardInfo boardInfo = (TeacherLessonWorkViewModel.BoardInfo) this.boardInfo;
                    Function1 onTap = (Function1) this.onTap;
                    Function2 content = (Function2) this.content;
                    Context context = (Context) receiver;
                    return BoardAndPuzzleAreaContentKt.createBoardAndPuzzleView(isEnabled, boardInfo, onTap, content, context);
                }
            default:
                {
                    Function0 boardInfo = (Function0) this.boardInfo;
                    GraphicPath onTap = (GraphicPath) this.onTap;
                    GraphicBrush content = (GraphicBrush) this.content;
                    ContentDrawer drawer = (ContentDrawer) receiver;
                    // The node's own content is drawn first, so the path is painted on top of it.
                    drawer.drawContent();
                    DrawScopeImpl drawScope = drawer.drawScope;
                    // The predicate is invoked on every draw, so showing the path always follows
                    // its current value.
                    if ((Boolean) boardInfo.invoke()) {
                        if (isEnabled) {
                            // mirror horizontally around the center
                            long center = drawScope.getCenter();
                            SvgDocument svgDocument = drawScope.context;
                            // The size is saved now so it can be put back once the mirrored
                            // drawing is done.
                            long previousSize = svgDocument.getSize();
                            svgDocument.getCanvas().save();
                            try {
                                ((MultiDispatcher) svgDocument.transform).scaleAroundPivot(-1.0F, 1.0F, center);
                                drawScope.drawPath(onTap, content);
                            } finally {
                                // Restoring in finally keeps the mirror transform and any size
                                // change from leaking into later drawing, even if drawPath throws.
                                svgDocument.getCanvas().restore();
                                svgDocument.setSize(previousSize);
                            }
                        } else {
                            drawScope.drawPath(onTap, content);
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}

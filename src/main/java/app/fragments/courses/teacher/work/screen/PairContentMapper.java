/*
 * Function1 adapter that casts its argument to ImageInfo and returns
 * PairBoardContents.mapImageInfo of it.
 */
package app.fragments.courses.teacher.work.screen;

import app.board.ImageInfo;

import kotlin.jvm.functions.Function1;

public final class PairContentMapper implements Function1 {
    @Override
    public final Object invoke(Object info) {
        return PairBoardContents.mapImageInfo((ImageInfo) info);
    }
}

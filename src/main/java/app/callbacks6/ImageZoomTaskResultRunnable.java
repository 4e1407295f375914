/*
 * Runnable that carries a CachedImageView and a LineContainerLayout and hands both to a static
 * method of one of two popup classes. Kind 0 calls ImageZoomPopup's layout update, and any other
 * kind calls TaskResultPopup's cloud animation. It holds no popup, only the two views.
 */
package app.callbacks6;

import app.layouts.CachedImageView;
import app.layouts.LineContainerLayout;
import app.layouts.popups.ImageZoomPopup;
import app.layouts.popups.TaskResultPopup;

public final class ImageZoomTaskResultRunnable implements Runnable {
    public final int kind;
    public final LineContainerLayout map;
    /**
     * Always passed as the first argument to either method, ahead of the layout.
     */
    public final CachedImageView source;

    public ImageZoomTaskResultRunnable(CachedImageView cachedImageView, LineContainerLayout lineContainerLayout, int i) {
        this.kind = i;
        this.source = cachedImageView;
        this.map = lineContainerLayout;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ImageZoomPopup.updateImageLayout(this.source, this.map);
                return;
            default:
                TaskResultPopup.animateCloud(this.source, this.map);
                return;
        }
    }
}

/*
 * Wraps a BannerViewItem and an int kind as a no-argument function. invoke() calls one static
 * BannerViewItem method chosen by kind and returns its result: 0 onEmailFocusCleared, 1
 * onPhoneDone, 2 onAgeDone, 3 onEmailDone, 4 invokeUpdateButtonState, 5 onPhoneTextChanged, 6
 * onPhoneRegionOpened.
 */
package app.actions;

import app.layouts.PERecyclerViewItems.mainCatalog.BannerViewItem;

import kotlin.jvm.functions.Function0;

public final class BannerViewItemAction implements Function0 {
    public final int kind;
    public final BannerViewItem item;

    public BannerViewItemAction(BannerViewItem bannerViewItem, int kind) {
        this.kind = kind;
        this.item = bannerViewItem;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Every kind outside 0 to 6, negatives included, runs onPhoneRegionSelected.
            default: {
                return BannerViewItem.onPhoneRegionSelected(this.item);
            }
            case 6: {
                return BannerViewItem.onPhoneRegionOpened(this.item);
            }
            case 5: {
                return BannerViewItem.onPhoneTextChanged(this.item);
            }
            case 4: {
                return BannerViewItem.invokeUpdateButtonState(this.item);
            }
            case 3: {
                return BannerViewItem.onEmailDone(this.item);
            }
            case 2: {
                return BannerViewItem.onAgeDone(this.item);
            }
            case 1: {
                return BannerViewItem.onPhoneDone(this.item);
            }
            // Kind 0 has no body and leaves the switch, so it reaches the return below.
            case 0:
        }
        return BannerViewItem.onEmailFocusCleared(this.item);
    }
}

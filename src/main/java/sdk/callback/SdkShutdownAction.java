/*
 * Makes one fixed static call, chosen by id, each time run is invoked. Ids 0 to 2 call cqb.zzf,
 * cqi.zzc and cqi.zzf, and ids 4 to 7 call cqa.zzed, cqa.zzfm, the web_view cqb.zzb and the
 * application cqb.zzc. Any other id except 3 calls CarrotSDK.zzb.
 */
package sdk.callback;

import io.jaldafen.android.core.main.CarrotSDK;
import io.jaldafen.android.lib.utils.loging.cqb;
import io.jaldafen.android.lib.wss.jwt.cqi;
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;
import io.reactivex.functions.Action;

public final class SdkShutdownAction implements Action {

    public final int id;

    public SdkShutdownAction(int id) {
        this.id = id;
    }

    private final void noOp() {}

    @Override
    public final void run() {
        switch (id) {
            case 0:
                cqb.zzf();
                return;
            case 1:
                cqi.zzc();
                return;
            case 2:
                cqi.zzf();
                return;
            case 3:
                // Id 3 leaves the switch without making any call, so run does nothing for it.
                break;
            case 4:
                cqa.zzed();
                // Nothing follows the switch, so this break ends run just as a return would.
                break;
            case 5:
                cqa.zzfm();
                return;
            case 6:
                io.jaldafen.android.presentation.mvp.web_view.cqb.zzb();
                return;
            case 7:
                io.jaldafen.android.application.cqb.zzc();
                return;
            default:
                CarrotSDK.zzb();
                return;
        }
    }

}

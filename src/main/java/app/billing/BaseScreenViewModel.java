/*
 * Base view model for a screen. It holds fixed close-dialog texts, an options icon and toolbar
 * flags, and publishes a ScreenState through a state flow. The constructor picks the first state
 * from the subclass's isReload(): LoadingState when true, IdleState otherwise. Subclasses push new
 * states through get_state(), and observers read getState(), a read-only view of the same flow.
 * startDownload() moves the flow to LoadingState.
 */
package app.billing;

import androidx.lifecycle.ViewModel;

import com.puzzleenglish.main.R;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import app.dispatch.SwitchFunction;
import kotlin.LazyKt;
import localization.Strings;

import kotlin.Lazy;

public abstract class BaseScreenViewModel extends ViewModel {
    private boolean closeButtonEnabled;
    private boolean optionsButtonEnabled;
    private boolean tabBarVisible;
    private final String closeBackString;
    private final String closeExitString;
    private final String closeMessage;
    private final String closeTitle;
    private final Object optionsIconResId;
    private final StateFlow<ScreenState> state;
    private final Lazy weakThis$delegate;
    private MutableStateFlow<ScreenState> _state;

    /**
     * isReload() runs here, before any subclass constructor body, so its answer must not depend on
     * subclass fields that are set there.
     */
    public BaseScreenViewModel() {
        String closeTitle;
        String closeMessage;
        final int i = 11;
        closeTitle = "";
        this.closeTitle = closeTitle;
        closeMessage = "";
        this.closeMessage = closeMessage;
        // The back and exit labels are looked up once here and stored, so a later change in what
        // Strings returns does not reach an existing view model.
        this.closeBackString = Strings.getString("back");
        this.closeExitString = Strings.getString("end_game");
        this.optionsIconResId = R.drawable.ic_more_vert;
        this.weakThis$delegate = LazyKt.lazy(new SwitchFunction(i, this));
        this._state = StateFlowKt.MutableStateFlow(isReload() ? LoadingState.INSTANCE : IdleState.INSTANCE);
        this.state = FlowKt.asStateFlow(this._state);
    }

    public String getCloseBackString() {
        return this.closeBackString;
    }

    /**
     * None of the three flags has a setter here, so they stay false unless a subclass overrides
     * these getters.
     */
    public boolean getCloseButtonEnabled() {
        return this.closeButtonEnabled;
    }

    public String getCloseExitString() {
        return this.closeExitString;
    }

    public String getCloseMessage() {
        return this.closeMessage;
    }

    public String getCloseTitle() {
        return this.closeTitle;
    }

    public boolean getOptionsButtonEnabled() {
        return this.optionsButtonEnabled;
    }

    public Object getOptionsIconResId() {
        return this.optionsIconResId;
    }

    public abstract String getScreenTitle();

    public final StateFlow<ScreenState> getState() {
        return this.state;
    }

    public boolean getTabBarVisible() {
        return this.tabBarVisible;
    }

    public final MutableStateFlow<ScreenState> get_state() {
        return this._state;
    }

    public abstract boolean isReload();

    public void onOptionsPressed() {
    }

    /**
     * Replaces whatever state is current with LoadingState. A StateFlow skips equal values, so
     * collectors see nothing new if it is already loading.
     */
    public void startDownload() {
        MutableStateFlow<ScreenState> mutableScreenFlow = this._state;
        mutableScreenFlow.getClass();
        mutableScreenFlow.setValue(LoadingState.INSTANCE);
    }
}

/*
 * A turtle-icon SoundButton that plays at speed 0.5 like TurtleItem. It differs in reporting
 * itself as not trackable and in using a fixed pale color for its inactive state.
 */
package app.buttons;

import android.graphics.Color;

import com.puzzleenglish.main.R;

import java.util.List;

public final class TurtleSlowItem extends SoundButton {
	@Override // app.buttons.SoundButton
	public final boolean isTrackable() {
		return false;
	}

	@Override // app.buttons.SoundButton
	public int getImageResId() {
		return R.drawable.ic_turtle;
	}

	@Override // app.buttons.SoundButton
	public float getSpeed() {
		return 0.5f;
	}

	@Override // app.buttons.SoundButton
	public int getUnactiveColor() {
		return Color.parseColor("#F3F7FC");
	}

	public TurtleSlowItem(List list) {
		super(list);
	}
}

/*
 * A SoundButton with the turtle icon that plays at half speed, 0.5; both constructors pass their
 * argument straight to the base class.
 */
package app.buttons;

import com.puzzleenglish.main.R;

import java.util.List;

public final class TurtleItem extends SoundButton {
	@Override // app.buttons.SoundButton
	public int getImageResId() {
		return R.drawable.ic_turtle;
	}

	@Override // app.buttons.SoundButton
	public float getSpeed() {
		return 0.5f;
	}

	public TurtleItem(int i) {
		super(i);
	}

	public TurtleItem(List list) {
		super(list);
	}
}

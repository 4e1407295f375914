/*
 * ConstraintLayout that reports each of its size changes to an optional observer as a pair of old
 * height and new height. The width is not reported.
 */
package io.jaldafen.android.presentation.mvp.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class RootContainerForKeyboard extends ConstraintLayout {

  private Observer<Pair<Integer, Integer>> sizeObserver;

  public RootContainerForKeyboard(Context context) {
    super(context);
  }

  public RootContainerForKeyboard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RootContainerForKeyboard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // With no observer set, size changes are only handled by the layout itself.
    if (sizeObserver !=null) {
      // Each change builds a new one-item Observable, so the observer gets onSubscribe, onNext and
      // onComplete every time. For example, a drop from 1800 to 1000 px delivers Pair(1800, 1000).
      Observable.just(new Pair<>(oldh,h)).subscribe(sizeObserver);
    }
  }

  /**
   * Passing null stops later reports.
   */
  public void setSizeObserver(Observer<Pair<Integer, Integer>> sizeObserver) {
    this.sizeObserver = sizeObserver;
  }
}

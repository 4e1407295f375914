/*
 * Ties an activity's lifetime to the library's user session. onCreate registers an observer in the
 * session's shared observers list. When that observer gets a non-null user, it closes the activity
 * and shuts down the SDK if it is running. onDestroy takes the same observer out of the list so
 * the session stops holding it.
 */
package io.jaldafen.android.presentation.mvp.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.jaldafen.android.core.main.CarrotSDK;
import io.jaldafen.android.core.main.CarrotSdkAccess;
import io.jaldafen.android.lib.models.User;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import session.UserSession;

public abstract class UserAwareActivity extends AppCompatActivity {

  UserSession userRepository;
  private Observer<User> removeObserver;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only onNext acts. Subscribe, error and completion events are ignored.
    removeObserver = new Observer<User>() {
      @Override public void onSubscribe(Disposable d) {

      }

      @Override public void onNext(User user) {
        if (null != user) {
          finish();
          // The isInit check means deInit is called only while the SDK is initialised.
          if (CarrotSDK.isInit()) CarrotSDK.deInit();
        }
      }

      @Override public void onError(Throwable e) {

      }

      @Override public void onComplete() {

      }
    };

    // With no library component, nothing is registered and the activity works without user
    // tracking.
    if (null != CarrotSdkAccess.getLibComponent()) {
      if (userRepository == null) userRepository = CarrotSdkAccess.getLibComponent().getUserRepository();
      // The list is created lazily, so the first activity to register makes it.
      if (userRepository.observers == null) {
        userRepository.observers = new ArrayList<>();
      }
      userRepository.observers.add(removeObserver);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Looks the repository up again in case onCreate ran before the library component existed.
    if (userRepository == null && null != CarrotSdkAccess.getLibComponent()) {
      userRepository = CarrotSdkAccess.getLibComponent().getUserRepository();
    }
    if (userRepository == null) return;
    ArrayList removeEventObservers = userRepository.observers;
    if (removeEventObservers != null) {
      // The anonymous observer keeps Object's equals, so only this activity's own instance is
      // removed.
      removeEventObservers.remove(removeObserver);
    }
  }
}

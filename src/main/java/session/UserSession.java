package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import io.jaldafen.android.lib.models.User;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import flags.FeatureFlags;

import io.reactivex.subjects.BehaviorSubject;

import users.UserStore;

/**
 * Work with session
 */
public final class UserSession implements UserStore {
  public final Context context;
  public User user;
  public BehaviorSubject userSubject;
  public ArrayList observers;

  public UserSession(Context context) {
    this.context = context;
  }

  /**
   * The user is reloaded from stored preferences whenever the cached one is missing, has no id or
   * has an empty token; otherwise the cached object is returned as is.
   */
  public final User loadUser() {
    if (user == null || user.getId() == null || TextUtils.isEmpty(user.getToken())) {
      User tmpUser = new User();
      tmpUser.setToken(FeatureFlags.getString(context, "CarrotToken"));
      tmpUser.setId(FeatureFlags.getString(context, "CarrotUserId"));
      // A missing stored set becomes an empty list, so the loaded unread list is never null.
      Set<String> set = context.getSharedPreferences("io.zaldara.utils", Context.MODE_PRIVATE).getStringSet("CarrotUserUnreadConversations", null);
      tmpUser.setConversationsUnread(set == null ? new ArrayList<>() : new ArrayList<>(set));
      // A missing banned flag reads as false.
      tmpUser.setBanned(context.getSharedPreferences("io.zaldara.utils", Context.MODE_PRIVATE).getBoolean("CarrotUserBanned", false));
      user = tmpUser;
    }
    return user;
  }

  /**
   * Each pass hands the current user to the first observer, removes that observer and calls itself
   * again; the user is cleared only once no observers remain (none, or no list yet, clears it at
   * once). Without a user there is nothing to remove.
   */
  public final void handleAccountRemoved(ArrayList<String> removedUserIds) {
    if (this.user != null && removedUserIds.contains(this.user.getId())) {
      if (observers != null && observers.size() > 0) {
        Observable<User> o = Observable.just(this.user);
        o.subscribe((Observer<User>) observers.get(0));
        Observer<User> observer = (Observer<User>) observers.get(0);
        ArrayList observers = this.observers;
        if(observers != null) {
          observers.remove(observer);
        }
        handleAccountRemoved(removedUserIds);
      } else {
        this.user = null;
      }
    }
  }

  /**
   * The token is blanked in memory and removed from storage, so the next load does not bring it
   * back; the stored id is rewritten unchanged, and subscribers are sent the user.
   */
  public final void clearToken() {
    if (user == null) {
      user = new User();
    }
    user.setToken("");
    FeatureFlags.remove(this.context, "CarrotToken");

    String oldId = user.getId();

    FeatureFlags.putString(this.context, "CarrotUserId", oldId);

    if (user !=null) {
      if (userSubject == null) {
        userSubject = BehaviorSubject.createDefault(user);
      }
      userSubject.onNext(user);
    }
  }

  public final void updateUser(User updateUser) {
    if (user == null) user = new User();
    // An empty token or id and a null unread list keep the cached values, but the banned and
    // has-conversations flags are always overwritten.
    if (updateUser != null) {
      if (!TextUtils.isEmpty(updateUser.getToken())) {
        user.setToken(updateUser.getToken());
      }
      if (!TextUtils.isEmpty(updateUser.getId())) {
        user.setId(updateUser.getId());
      }
      if (updateUser.getConversationsUnread() != null) {
        user.setConversationsUnread(updateUser.getConversationsUnread());
      }
      user.setBanned(updateUser.isBanned());
      user.setHasConversations(updateUser.isHasConversations());
    }

    Context context = this.context;
    // An empty or missing token keeps the stored token, as it keeps the in-memory one; only a null
    // update removes it.
    if (updateUser != null && !TextUtils.isEmpty(updateUser.getToken())) {
      FeatureFlags.putString(context, "CarrotToken", updateUser.getToken());
    } else if (updateUser == null) {
      FeatureFlags.remove(context, "CarrotToken");
    }
    if (updateUser != null) {
      // An empty or missing id keeps the stored id, as it keeps the in-memory one.
      if (!TextUtils.isEmpty(updateUser.getId())) FeatureFlags.putString(context, "CarrotUserId", updateUser.getId());

      ArrayList<String> tempConversationsUnread = new ArrayList<>();
      // A null list stores the kept in-memory list.
      ArrayList<String> userConversationsUnread = user.getConversationsUnread();
      if (userConversationsUnread != null) {
        tempConversationsUnread = userConversationsUnread;
      }

      // The list is stored as a set, so the order and duplicates of unread conversations are lost.
      HashSet<String> set = new HashSet<>(tempConversationsUnread);
      SharedPreferences.Editor e = FeatureFlags.edit(this.context, "CarrotUserUnreadConversations");
      e.putStringSet("CarrotUserUnreadConversations", set);
      e.apply();

      boolean isBanned = updateUser.isBanned();
      SharedPreferences.Editor editor = FeatureFlags.edit(this.context, "CarrotUserBanned");
      editor.putBoolean("CarrotUserBanned", isBanned);
      editor.apply();
    } else {
      // A null update clears every stored user field but leaves the in-memory user as it was.
      FeatureFlags.remove(context, "CarrotUserId");
      FeatureFlags.remove(context, "CarrotUserUnreadConversations");
      FeatureFlags.remove(context, "CarrotUserBanned");
    }
    ArrayList<String> unreadConversations = new ArrayList<>();
    if (updateUser != null && updateUser.getConversationsUnread() != null) {
      updateUser.getConversationsUnread().size();
    }
  }


}

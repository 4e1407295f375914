package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class TextHolder {
  public static final RoleCompanion Companion = new RoleCompanion();
  /**
   * text stays null until assigned; Companion supplies RoleSerializer.
   */
  public String text;

  /** A role's slug (CommentViewItem: role == "mentor"). */
  public final String getRole() {
    return text;
  }
}

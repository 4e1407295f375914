/*
 * Declares three input mode constants: normal, user replies allowed, and bot input.
 */
package io.jaldafen.android.presentation.mvp.dialog.view;

public enum DialogInputMode {
  NORMAL,
  ALLOW_USER_REPLIES,
  BOT_INPUT
}

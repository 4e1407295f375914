/*
 * Bottom sheet for a tapped message. It inflates its content into the base sheet's view stub and
 * adds dark-theme colours. It wires a copy button that asks the presenter to copy the text of the
 * message identified by mMessageId. It sets the collapsed peek height to 66dp.
 */
package io.jaldafen.android.presentation.mvp.bottom_sheets;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.support2.AppUtils;

import io.jaldafen.android.R;

import theme.ThemeHelper;
import theme.ThemeMode;

public class NormalMessageBottomSheetSDKActivity extends BaseBottomSheetActivity {

  private void initViews() {
    ((ConstraintLayout) findViewById(R.id.copy_text_button)).setOnClickListener(v -> {
      copyMessageText(v);
    });
    // In dark mode, the button's title and icon tint are set to white. Light mode keeps the
    // layout's colours.
    if (ThemeHelper.getThemeMode(this) == ThemeMode.DARK) {
      ((TextView) findViewById(R.id.copy_text_title_text_view)).setTextColor(Color.parseColor("#ffffff"));
      ((ImageView) findViewById(R.id.copy_text_icon_image_view))
          .setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
    }
  }

  private void copyMessageText(View v) {
    presenter.copyMessageText(mMessageId);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The content layout must be set before inflate(), because a ViewStub can only be inflated
    // once.
    ViewStub stub = (ViewStub) findViewById(R.id.vs_for_content_bottom_sheet);
    stub.setLayoutResource(R.layout.content_bottom_sheet_tap_normal_message);
    View inflated = stub.inflate();
    if (ThemeHelper.getThemeMode(this) == ThemeMode.DARK) {
      inflated.setBackgroundColor(Color.parseColor("#333333"));
    }

    // Runs after inflation, so its lookups can see the inflated content as well as the base
    // layout.
    initViews();
    // 66dp is converted to pixels for the current screen density before it is used as the peek
    // height.
    setPeekHeight(AppUtils.dpToPx(66.0F, this));
  }
}

/*
 * Handles the guide's start button. With galleryType 1 it records that the guide was shown and
 * opens NewMainScreen with page_index 100 before finishing; otherwise it just finishes.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.view.screen.NewMainScreen;

class LeadGalleryClick implements View.OnClickListener {
  final LeadScreen screen;

  LeadGalleryClick(LeadScreen screen) {
    this.screen = screen;
  }

  public void onClick(View view) {
    switch (view.getId()) {
      // Clicks from any other view reach default and do nothing.
      case R.id.btn_gallery:
        Bundle bundle;
        if (this.screen.galleryType == 1) {
          this.screen.markLeadShown();
          bundle = new Bundle();
          bundle.putInt("page_index", 100);
          this.screen.openScreenWithData(NewMainScreen.class, bundle);
          this.screen.finish();
        } else {
          this.screen.finish();
        }
      default:
    }
  }
}

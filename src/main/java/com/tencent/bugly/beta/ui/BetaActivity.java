/*
 * Shows the fragment that UiManager hands over and finishes at once when there is none.
 */
package com.tencent.bugly.beta.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

// Hosts the screen that UiManager shows.
public class BetaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would show it twice.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = UiManager.take();
        if (fragment == null) {
            finish();
            return;
        }
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}

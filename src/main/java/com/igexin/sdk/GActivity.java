package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

// An activity of the push client that the system may start to bring its process up; it closes at once.
public class GActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

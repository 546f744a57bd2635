package com.igexin.push;

import android.os.Bundle;

// What the core layer's launcher hands the push client's start-up data to.
public interface GtPushInterface {

    boolean loadSdk(Bundle data);
}

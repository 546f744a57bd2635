/*
 * Turns broadcast intents into messages for the handler passed to the constructor. Each of three
 * action strings maps to a message code (101, 102 or 103), and the intent's extras bundle becomes
 * the message object. A null intent, a matching action without extras, or an action that matches
 * none of the three sends nothing.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ui.SafeIntent;

public class ActionReceiver extends BroadcastReceiver {
  /**
   * Every message built in onReceive goes here; Android delivers it on the thread that runs this
   * handler's looper.
   */
  public Handler handler;

  public ActionReceiver(Handler handler2) {
    this.handler = handler2;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    // The action and extras are read through the SafeIntent wrapper rather than from the raw
    // intent.
    SafeIntent safeIntent = new SafeIntent(intent);
    String action = safeIntent.getAction();
    // The branches are tested in order, so the first action string that equals the action decides
    // the message code.
    if (StringDecoder._se_v1("").intern().equals(action)) {
      Bundle extras = safeIntent.getExtras();
      // Extras are required; a matching action without a bundle is dropped.
      if (extras == null) {
        return;
      }
      Message message = new Message();
      message.what = 101;
      message.obj = extras;
      this.handler.sendMessage(message);
    } else if (StringDecoder._se_v1("").intern().equals(action)) {
      Bundle extras2 = safeIntent.getExtras();
      if (extras2 == null) {
        return;
      }
      Message message2 = new Message();
      message2.what = 102;
      message2.obj = extras2;
      this.handler.sendMessage(message2);
    } else if (StringDecoder._se_v1("").intern().equals(action)) {
      Bundle extras3 = safeIntent.getExtras();
      if (extras3 == null) {
        return;
      }
      Message message3 = new Message();
      message3.what = 103;
      message3.obj = extras3;
      this.handler.sendMessage(message3);
    }
  }
}

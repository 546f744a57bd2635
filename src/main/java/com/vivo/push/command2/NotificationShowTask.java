/*
 * Runs the display step for one notification item. It first offers the item as JSON to the app's
 * push callback, then checks the owner's notify state. Only if neither stops it does it start a
 * BigPictureLoader with the icon URL and an optional picture URL. Callback interception reports
 * code 2120, and a positive notify state is itself sent as the report code; both carry the
 * timestamp and, if non-empty, the app id. The loader reports its result through a
 * NotificationShowCallbackImpl that wraps this task.
 */
package com.vivo.push.command2;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.command.InsideNotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.BigPictureLoader;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NetworkUtil2;
import com.vivo.push.util.NotificationJsonUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.StatsReporter;

import java.util.HashMap;
import java.util.List;

final class NotificationShowTask implements Runnable {
  /**
   * All three fields are set once in the constructor, and the callback implementation reads
   * message and owner through this task.
   */
  public final InsideNotificationCommand message;
  public final NotificationMessageCommand owner;
  public final InsideNotificationItem item;

  public NotificationShowTask(
       NotificationMessageCommand notificationMessageCommand,
       InsideNotificationItem paramInsideNotificationItem,
          InsideNotificationCommand insideNotificationCommand) {
    this.owner = notificationMessageCommand;
    this.item = paramInsideNotificationItem;
    this.message = insideNotificationCommand;
  }

  @Override
  public final void run() {
    InsideNotificationItem insideNotificationItem = this.item;
    //回调给app开发者
    boolean bool = this.owner.pushCallback.onNotificationMessageArrived(this.owner.context,
            NotificationJsonUtil.toJson(insideNotificationItem));
    String str1 = StringDecoder.decode("").intern();
    String str2 = StringDecoder.decode("").intern();
    String str3 = StringDecoder.decode("").intern();
    String str4 = StringDecoder.decode("").intern();
    // A true return means the app handled the message itself, so no notification is built.
    if (bool) {
      //拦截成功
      LogUtil.error(str4, str3 + this.owner.context.getPackageName() + StringDecoder.decode("").intern());
      LogUtil.error(this.owner.context, StringDecoder.decode("").intern());
      HashMap<String, String> map = new HashMap<>();
      map.put(str2, String.valueOf(this.message.getTimestamp()));
      String appid = PackageUtil.getAppId(this.owner.context, this.owner.context.getPackageName());
      if (!TextUtils.isEmpty(appid)) {
        map.put(str1, appid);
      }
      StatsReporter.report(2120L, map);
      return;
    }
    // Any positive value blocks display and is reported as the stats code itself, while zero or
    // below lets display continue.
    int badge = this.owner.checkNotifyState();
    if (badge > 0) {
      LogUtil.error(str4, str3 + this.owner.context.getPackageName() + StringDecoder.decode("").intern() + badge);
      LogUtil.error(this.owner.context, StringDecoder.decode("").intern() + String.valueOf(badge));
      HashMap<String, String> map = new HashMap<>();
      map.put(str2, String.valueOf(this.message.getTimestamp()));
      String str = PackageUtil.getAppId(this.owner.context, this.owner.context.getPackageName());
      if (!TextUtils.isEmpty(str)) {
        map.put(str1, str);
      }
      StatsReporter.report(badge, map);
      return;
    }
    //执行下载图片和更新的回调
    AsyncTask<String, Void, List<Bitmap>> asyncTask = new BigPictureLoader(this.owner.context, this.item,
            this.message.getTimestamp(), this.owner.pushCallback.isAllowNet(this.owner.context),
            new NotificationShowCallbackImpl(this));
    // The loader is built before the picture URL is chosen and is started only at the end, with
    // whatever URL survives the network check.
    boolean isPureBigPic = this.item.isShowBigPicOnMobileNet();
    String str = this.item.getPurePicUrl();
    // The pure picture URL takes priority, and the cover URL is the fallback when it is empty.
    if (TextUtils.isEmpty(str)) {
      str = this.item.getCoverUrl();
    }
    if (!TextUtils.isEmpty(str)) {
      LogUtil.warn(str4, StringDecoder.decode("").intern() + String.valueOf(isPureBigPic));
      // When the item allows big pictures on mobile data, the URL is kept on any network.
      if (isPureBigPic) {
        LogUtil.info(this.owner.context, StringDecoder.decode("").intern());
      } else {
        LogUtil.info(this.owner.context, StringDecoder.decode("").intern());
        NetworkInfo networkInfo = NetworkUtil2.getActiveNetworkInfo(this.owner.context);
        int id;
        // Network is classed as 0 for not connected, 2 for Wi-Fi, 1 for mobile and 3 for other;
        // only 1 drops the picture, so an unconnected device still passes the URL.
        if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
          id = 0;
        } else {
          if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            //当前是wifi
            id = 2;
          } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
              id = 1;
            } else {
              id = 3;
            }
          }
        }

        //移动网络下不加载大图
        if (id == 1) {
          // The item's cover and picture URLs are cleared as well, not just the local string
          // passed to the loader.
          str = null;
          this.item.clearCoverUrl();
          this.item.clearPurePicUrl();
        }
      }
    }
    // The second argument is null on mobile data without the big-picture flag, or empty when the
    // item has no picture URL.
    asyncTask.execute(this.item.getIconUrl(), str);
  }
}

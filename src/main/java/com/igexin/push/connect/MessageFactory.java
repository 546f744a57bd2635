/*
 * Builds and classifies connection tasks for a task scheduler, keyed by URL prefixes. create turns
 * a URL string and a Codec into a ConnectEvent only when the URL has the expected prefix and the
 * shared PushConfig.networkConnected flag is set. accepts admits tasks whose URL matches either of
 * two prefixes, and getType ranks a task by the first segment of its split URL. The private static
 * helpers repeat these same rules directly on TaskWrapper.
 */
package com.igexin.push.connect;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;
import com.igexin.base.common.net.Codec;
import com.igexin.base.framework.net.TaskWrapper;
import com.igexin.net.session.ConnectEvent;
import com.igexin.taskscheduler.Task;
import com.igexin.base.common.task.api.TaskFactory;
import com.igexin.push.core.PushConfig;

public final class MessageFactory implements TaskFactory {
  private static final byte TYPE_LOW = 1;
  private static final byte TYPE_MID = 2;
  private static final byte TYPE_HIGH = 3;
  public Context context;

  public MessageFactory(Context context) {
    this.context = context;
  }

  private static TaskWrapper createPacket(String url, Codec byte_array1) {
    if (url.startsWith(StringDecoder._se_v1("").intern()) && PushConfig.networkConnected) {
      return new ConnectEvent(url, byte_array1);
    }

    return null;
  }

  private static boolean isSupportedPacket(TaskWrapper task_wrapper) {
    if (task_wrapper.url.startsWith(StringDecoder._se_v1("").intern())
        || task_wrapper.url.startsWith(StringDecoder._se_v1("").intern()))
      return true;

    return false;
  }

  private static byte getPacketType(TaskWrapper task_wrapper) {
    String[] url_array = ByteUtils.split(task_wrapper.url);
    if (url_array[0].equals(StringDecoder._se_v1("").intern()))
      return 3;
    if (url_array[0].equals(StringDecoder._se_v1("").intern()))
      return 2;

    return 0;
  }

  @Override
  public final byte getType(Task task) {
    // Only the first segment decides: one match gives 3, another gives 2, and anything else gives
    // 0; a task that is not a TaskWrapper fails the cast with ClassCastException.
    String[] url_array = ByteUtils.split(((TaskWrapper)task).url);
    if (url_array[0].equals(StringDecoder._se_v1("").intern()))
      return 3;
    if (url_array[0].equals(StringDecoder._se_v1("").intern()))
      return 2;

    return 0;
  }

  @Override
  public final Task create(Object obj, Object obj1) {
    // The arguments must be a String and a Codec or the casts throw; a null return means no task,
    // which also happens whenever the network flag was last seen as off.
    String url = (String)obj;
    Codec byte_array1 = (Codec)obj1;

    if (url.startsWith(StringDecoder._se_v1("").intern()) && PushConfig.networkConnected) {
      return new ConnectEvent(url, byte_array1);
    }

    return null;
  }

  @Override
  public final boolean accepts(Task task) {
    TaskWrapper task_wrapper = (TaskWrapper)task;
    // Either prefix is enough, and unlike create this check ignores the network flag.
    if (task_wrapper.url.startsWith(StringDecoder._se_v1("").intern())
        || task_wrapper.url.startsWith(StringDecoder._se_v1("").intern()))
      return true;

    return false;
  }
}

package com.huawei.updatesdk.b.g;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class b
{
  private static List<AsyncTask> a_4 = new CopyOnWriteArrayList<>();
  
  public static com.huawei.updatesdk.a.b.c.b a(com.huawei.updatesdk.b.b.c request, com.huawei.updatesdk.a.b.c.c.a callback)
  {
    com.huawei.updatesdk.a.b.c.b task = new com.huawei.updatesdk.a.b.c.b(request, callback);
    a(task, request);
    return task;
  }
  
  public static List<AsyncTask> a()
  {
    return a_4;
  }
  
  // Drops finished or cancelled tasks before registering the new one
  public static void a(AsyncTask task)
  {
    if (task == null) {
      return;
    }
    for (AsyncTask existing : a_4)
    {
      if ((existing != null) && ((existing.getStatus() == AsyncTask.Status.FINISHED) || (existing.isCancelled()))) {
        a_4.remove(existing);
      }
    }
    a_4.add(task);
  }
  
  private static void a(com.huawei.updatesdk.a.b.c.b task, com.huawei.updatesdk.b.b.c request)
  {
    String prefix = StringDecoder._se_v1("").intern();
    ThreadPoolExecutor executor = c.a;
    String message = prefix + executor.getActiveCount() + StringDecoder._se_v1("").intern() + executor.getTaskCount();
    com.huawei.updatesdk.framework.base.log.common.impl.Logger2.logMessage(StringDecoder._se_v1("").intern(), message);
    task.a(executor);
  }
}

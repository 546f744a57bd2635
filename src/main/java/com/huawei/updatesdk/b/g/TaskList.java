/*
 * Starts store requests and keeps a list of AsyncTasks that callers register. startRequest builds
 * a RequestTask, logs the executor's active and total task counts, and starts the task on that
 * executor. It does not add the task to the list, which only addTask fills.
 */
package com.huawei.updatesdk.b.g;

import com.huawei.updatesdk.bean.factory.RequestTask;
import com.huawei.updatesdk.core.store.request.bean.Callback;
import com.huawei.updatesdk.core.store.request.bean.RequestBean;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskList
{
  /**
   * This is a CopyOnWriteArrayList, so addTask can remove entries while iterating, and readers can
   * walk it while others write.
   */
  private static List<AsyncTask> tasks = new CopyOnWriteArrayList<>();
  
  public static RequestTask startRequest(RequestBean request, Callback callback)
  {
    RequestTask task = new RequestTask(request, callback);
    execute(task, request);
    return task;
  }
  
  /**
   * Returns the live list, not a copy, so callers see, and can change, the registered tasks.
   */
  public static List<AsyncTask> getTasks()
  {
    return tasks;
  }
  
  // Drops finished or cancelled tasks before registering the new one
  public static void addTask(AsyncTask task)
  {
    if (task == null) {
      return;
    }
    // The loop walks a snapshot, so removing from tasks inside it is allowed. Only finished or
    // cancelled entries go, and the new task is added even if it is already present.
    for (AsyncTask existing : tasks)
    {
      if ((existing != null) && ((existing.getStatus() == AsyncTask.Status.FINISHED) || (existing.isCancelled()))) {
        tasks.remove(existing);
      }
    }
    tasks.add(task);
  }
  
  private static void execute(RequestTask task, RequestBean request)
  {
    String prefix = StringDecoder._se_v1("").intern();
    // ThreadPoolExecutor only approximates getActiveCount and getTaskCount, so the logged numbers
    // are a rough snapshot.
    ThreadPoolExecutor executor = c.a;
    String message = prefix + executor.getActiveCount() + StringDecoder._se_v1("").intern() + executor.getTaskCount();
    com.huawei.updatesdk.framework.base.log.common.impl.Logger2.logMessage(StringDecoder._se_v1("").intern(), message);
    task.start(executor);
  }
}

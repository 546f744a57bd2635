/*
 * Runs one update-SDK request as an AsyncTask, building a response bean for the request method
 * through BeanFactory, filling it from an HTTP call through HttpTransport, and repeating the call
 * while the bean's status is 1 or 2. doInBackground registers the task with TaskManager, runs
 * executeWithRetry and reports onExecuted from the worker thread. onPostExecute then unregisters
 * the task and passes the stored lastResponse to callback.onCompleted. Failures are caught in
 * requestOnce and turned into a status and ErrorType on the bean, and a fallback bean is used when
 * none could be built. retryCount and httpClient carry over between attempts, and cancelRequest
 * disconnects the transport of the attempt in progress.
 */
package com.huawei.updatesdk.bean.factory;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.network.HttpTransport;
import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;
import com.huawei.updatesdk.strings.HashUtils;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;
import com.huawei.updatesdk.core.store.request.bean.AppBean;
import com.huawei.updatesdk.core.store.request.bean.Callback;
import com.huawei.updatesdk.core.store.request.bean.RequestBean;
import com.huawei.updatesdk.task.TaskManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class RequestTask extends AsyncTask<RequestBean, Void, AppBean>
{
  public RequestBean request;
  /**
   * Set by executeWithRetry on the worker thread and read only by deliverResult, which
   * onPostExecute calls after the background work ends.
   */
  private AppBean lastResponse = null;
  private Callback callback;
  /**
   * Replaced by a new transport on every attempt in requestOnce; cancelRequest disconnects the
   * current one and clears it.
   */
  private HttpTransport httpClient = null;
  /**
   * Counts failed attempts across the retry loop; shouldRetry increments it and reportError writes
   * it into the log message.
   */
  private int retryCount = 0;

  public RequestTask(RequestBean request, Callback callback) {
    this.request = request;
    this.callback = callback;
  }

  /**
   * Status is set to 0 only after fromJson succeeds; if parsing throws, the exception is logged
   * and the bean comes back with whatever status it already had.
   */
  private AppBean parseResponse(String responseString, AppBean bean) {
    try {
      bean.fromJson(new JSONObject(responseString));
      bean.setStatus(0);
    } catch (Exception e) {
      Logger2.logException(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
    }

    return bean;
  }

  /**
   * Does nothing when bean is null, which happens when BeanFactory.create threw before requestOnce
   * had a bean.
   */
  private void applyError(AppBean bean, int status, AppBean.ErrorType errorType, Throwable e) {
    if (bean != null) {
      bean.setStatus(status);
      bean.setErrorType(errorType);
      bean.setErrorReason(e.toString());
    }
  }

  /**
   * The order of the checks matters: SocketTimeoutException and ConnectTimeoutException are
   * InterruptedIOExceptions, and both those and ConnectException are IOExceptions, so moving the
   * IOException branch higher would reclassify timeouts and cancellations as status 1 IO_ERROR.
   */
  private void handleException(AppBean bean, Throwable e, String url) {
    if ((e instanceof ConnectException))
      applyError(bean, 1, AppBean.ErrorType.CONNECT_ERROR, e);
    else if (((e instanceof SocketTimeoutException)) || ((e instanceof ConnectTimeoutException)))
      applyError(bean, 2, AppBean.ErrorType.CONNECT_ERROR, e);
    else if ((e instanceof IllegalArgumentException))
      applyError(bean, 5, AppBean.ErrorType.PARAM_ERROR, e);
    else if ((e instanceof IllegalAccessException))
      applyError(bean, 1, AppBean.ErrorType.ACCESS_ERROR, e);
    else if ((e instanceof ArrayIndexOutOfBoundsException))
      applyError(bean, 6, AppBean.ErrorType.INDEX_ERROR, e);
    else if ((e instanceof InterruptedException) || ((e instanceof InterruptedIOException))) {
      // Status 0 is not 1 or 2, so shouldRetry never repeats an interrupted request.
      applyError(bean, 0, AppBean.ErrorType.CANCELED, e);
      UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
    else if ((e instanceof IOException))
      applyError(bean, 1, AppBean.ErrorType.IO_ERROR, e);
    else if (bean != null) {
      bean.setErrorReason(e.toString());
    }

    reportError(url, e);
  }

  private void reportError(String url, Throwable e) {
    String message = StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + e.getClass().getName()
        + StringDecoder._se_v1("").intern() + url + StringDecoder._se_v1("").intern() + this.request.getMethod()
        + StringDecoder._se_v1("").intern() + this.retryCount;
    String tag = StringDecoder._se_v1("").intern();

    Logger2.logException(tag, message, e);
    UpdateLog.logError(tag, StringDecoder._se_v1("").intern() + message);
  }

  private boolean isInvalidResponse(String responseString) {
    return (TextUtils.isEmpty(responseString)) || (!HashUtils.isWrapped(responseString));
  }

  /**
   * Nothing is delivered once the task is cancelled or has no callback. A null result is replaced
   * by a fresh bean for the method with ACCESS_ERROR, or by a plain AppBean with PARAM_ERROR if
   * the factory fails, and either way with status 1.
   */
  private void notifyResult(AppBean result) {
    AppBean res = result;
    String message = StringDecoder._se_v1("").intern();
    if ((!isCancelled()) && (this.callback != null)) {
      if (res == null) {
        String tag = StringDecoder._se_v1("").intern();
        Logger2.logError(tag, StringDecoder._se_v1("").intern());
        try {
          res = BeanFactory.create(this.request.getMethod());
        } catch (InstantiationException|IllegalAccessException e) {
          Logger2.logException(tag, message + this.request.getMethod(), e);
        }
        if (res == null) {
          res = new AppBean();
          res.setErrorType(AppBean.ErrorType.PARAM_ERROR);
        } else {
          res.setErrorType(AppBean.ErrorType.ACCESS_ERROR);
        }
        res.setStatus(1);
      }
      this.callback.onCompleted(this.request, res);
    }
  }

  private void logResponse(String responseString)
  {
    boolean isEmpty = TextUtils.isEmpty(responseString);
    UpdateLog.logError(StringDecoder._se_v1("").intern(),
        isEmpty ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
  }

  /**
   * Only statuses 1 and 2 are retried. retryCount is read before it is incremented, so the
   * failures that see 0, 1 and 2 allow a retry and the one that sees 3 stops, for at most four
   * calls to requestOnce.
   */
  private boolean shouldRetry(AppBean bean)
  {
    if (isCancelled()) {
      return false;
    }
    if ((bean.getStatus() == 1) || (bean.getStatus() == 2)) {
      int i = this.retryCount++;
      String tag = StringDecoder._se_v1("").intern();
      String statusLabel = StringDecoder._se_v1("").intern();
      // give up after three retries
      if (i >= 3) {
        Logger2.logMessage(tag, StringDecoder._se_v1("").intern() + this.retryCount + statusLabel + bean.getStatus());
        return false;
      }
      Logger2.logMessage(tag, StringDecoder._se_v1("").intern() + this.retryCount + statusLabel + bean.getStatus());
      return true;
    }
    return false;
  }

  /**
   * Passes the value from a.a() on to the transport, or a fixed fallback string when that value is
   * null or empty.
   */
  private String getDeviceId()
  {
    String appID = com.huawei.updatesdk.b.g.a.a();
    if (TextUtils.isEmpty(appID)) {
      return StringDecoder._se_v1("").intern();
    }
    return appID;
  }

  private void deliverResult() {
    notifyResult(this.lastResponse);
  }

  /**
   * Makes a single attempt and never throws; every failure path ends with a bean carrying a status
   * and, for errors, an ErrorType.
   */
  public AppBean requestOnce()
  {
    String pathLabel = StringDecoder._se_v1("").intern();
    String urlLabel = StringDecoder._se_v1("").intern();
    String tag = StringDecoder._se_v1("").intern();
    AppBean return_bean = null;
    String url = null;
    try {
      return_bean = BeanFactory.create(this.request.getMethod());
      // Without a network the method returns status 3 and NO_NETWORK before any transport is
      // created, and shouldRetry does not repeat it.
      if (!NetworkUtil.isNetworkAvailable(ApplicationWrapper.getInstance().getContext())) {
        return_bean.setStatus(3);
        return_bean.setErrorType(AppBean.ErrorType.NO_NETWORK);
        return return_bean;
      }

      String path = this.request.getPath();
      url = this.request.getUrl();
      Logger2.logMessage(tag, StringDecoder._se_v1("").intern() + this.request.getMethod() + urlLabel + url + pathLabel + path);

      HttpTransport transport = this.httpClient = new HttpTransport();
      String fingerprint = StringDecoder._se_v1("").intern();
      HttpTransport.Response response = transport.request(url, path, fingerprint, getDeviceId(), ApplicationWrapper.getInstance().getContext());
      String responseString = response.getContent();
      return_bean.setResponseCode(response.getStatusCode());
      UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + return_bean.getResponseCode());
      // server errors are returned without parsing the body
      if (response.getStatusCode() / 100 == 5) {
        return_bean.setStatus(0);
        return return_bean;
      }
      // An empty body, or one that HashUtils.isWrapped rejects, becomes status 1 RESPONSE_ERROR,
      // which shouldRetry treats as retryable.
      if (isInvalidResponse(responseString)) {
        return_bean.setStatus(1);
        return_bean.setErrorType(AppBean.ErrorType.RESPONSE_ERROR);
        logResponse(responseString);
      }
      else
      {
        return_bean = parseResponse(responseString, return_bean);
        Logger2.logMessage(tag, StringDecoder._se_v1("").intern() + this.request.getMethod() + urlLabel + url + pathLabel + path
            + StringDecoder._se_v1("").intern() + return_bean.toJson());
      }
    }
    catch (Throwable e)
    {
      // url is still null here if the failure came before getUrl, so the log message will show
      // null for it.
      handleException(return_bean, e, url);
    }
    // Reached when BeanFactory.create threw or returned null; the caller then gets status 5
    // PARAM_ERROR.
    if (return_bean == null) {
      return_bean = new AppBean();
      return_bean.setStatus(5);
      return_bean.setErrorType(AppBean.ErrorType.PARAM_ERROR);
    }
    return return_bean;
  }

  /**
   * The reqs argument is ignored; the request passed to the constructor is used. onExecuted runs
   * on the worker thread, before onPostExecute.
   */
  @Override
  public AppBean doInBackground(RequestBean... reqs)
  {
    String message = StringDecoder._se_v1("").intern() + this.request.getMethod();
    Logger2.logMessage(StringDecoder._se_v1("").intern(), message);

    TaskManager.addTask(this);
    AppBean result = executeWithRetry();
    if (this.callback != null) {
      this.callback.onExecuted(this.request, result);
    }
    return result;
  }

  @Override
  public void onPostExecute(AppBean result)
  {
    String message = StringDecoder._se_v1("").intern() + this.request.getMethod();
    Logger2.logMessage(StringDecoder._se_v1("").intern(), message);

    // Removes the registration made by TaskManager.addTask in doInBackground.
    TaskManager.getTasks().remove(this);

    deliverResult();
  }

  /**
   * Passes the constructor's request as the task argument, although doInBackground reads the field
   * directly.
   */
  public final void start(Executor exec)
  {
    executeOnExecutor(exec, new RequestBean[] { this.request });
  }

  public void cancelRequest() {
    HttpTransport client = this.httpClient;
    if (client != null) {
      client.disconnect();
      this.httpClient = null;
    }
  }

  /**
   * The log step runs only from the second pass on, when retryCount is above 0 and a previous
   * result exists. The final result is stored in lastResponse so that deliverResult can send it to
   * onCompleted.
   */
  public final AppBean executeWithRetry()
  {
    AppBean result = null;
    do {
      if ((retryCount > 0) && (result != null)) {
        String str = StringDecoder._se_v1("").intern() + result.getStatus() + StringDecoder._se_v1("").intern() + retryCount;
        Logger2.logMessage(StringDecoder._se_v1("").intern(), str);
      }
      result = requestOnce();
    }
    while (shouldRetry(result));
    this.lastResponse = result;
    return result;
  }
}

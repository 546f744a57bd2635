/*
 * Queries a service's configured base URLs one at a time and keeps the first successful response.
 * The constructor loads the service config and builds two index-aligned URL lists from it: one
 * with the service path and one with the app-name path. requestWithTimeout hands a RequestCallable
 * built from this manager to the pool and bounds it by the config's total timeout.
 * requestWithRetry tries the service-path URLs first, retries with the app-name URLs on 404 or
 * 401, and then reports every response collected. Request tasks call back into onResponse, which
 * shares the futures list with the querying thread under the lock on this.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsCacheProvider;
import com.huawei.hms.framework.network.grs.cache.GrsQueryOptions;
import com.huawei.hms.framework.network.grs.local.model.LocalConfig;
import com.huawei.hms.framework.network.grs.parse.RecordLoader;
import com.huawei.hms.framework.network.grs.request.cache.ConfigLoader;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.report.GrsServiceConfig;
import com.huawei.hms.framework.network.grs.utils.TimedCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * 请求管理
 */
public class GrsRequestManager implements ResultCallback
{
	private static final String TAG;
	static
	{
		TAG = "";
	}

	/**
	 * Futures of submitted tasks, in submission order. onResponse matches index j here against
	 * index j of both URL lists, so additions are made while holding the lock on this.
	 */
	private final ArrayList<Future<GrsResponse>> futures = new ArrayList<>();
	/**
	 * Every response delivered to onResponse, including ignored ones; requestWithRetry reports
	 * them.
	 */
	private final ArrayList<GrsResponse> responses = new ArrayList<>();
	/**
	 * Passed to ReportHelper as is; nothing in this class adds to it.
	 */
	private final JSONArray requestStats = new JSONArray();
	/**
	 * Filled by buildUrls with one entry per accepted prefix. Index i here and in
	 * urlsWithServiceName comes from the same prefix.
	 */
	private final ArrayList<String> urlsWithAppName = new ArrayList<>();
	private final ArrayList<String> urlsWithServiceName = new ArrayList<>();
	/**
	 * Per-URL wait in queryUrls before the next URL is submitted. The earlier task is not
	 * cancelled and keeps running.
	 */
	private long timeoutSeconds = 1;
	private GrsServiceConfig grsConfig;
	private Context context;
	private GrsBaseInfo grsBaseInfo;
	private GrsReportInfo taskParams;
	private GrsCacheProvider callback;
	/**
	 * First successful response seen by onResponse. Once it is set, later responses are only
	 * recorded.
	 */
	private GrsResponse bestResponse;

	public GrsRequestManager(GrsReportInfo taskParams, GrsCacheProvider callback)
	{
		this.taskParams = taskParams;
		this.grsBaseInfo = taskParams.getBaseInfo();
		this.context = taskParams.getContext();
		this.callback = callback;
		// Builds the URLs up front. If no config or no prefixes are found, both lists stay empty
		// and no request is submitted.
		buildUrls();
	}

	/**
	 * 发送请求
	 *
	 * @param manager 请求管理
	 * @param threadPool 线程池
	 * @param serviceName 服务名称
	 * @param queryOptions 参数
	 * @return 响应
	 */
	public static GrsResponse doRequest(GrsRequestManager manager, ExecutorService threadPool, String serviceName, GrsQueryOptions queryOptions)
	{
		return manager.requestWithRetry(threadPool, serviceName, queryOptions);
	}

	/**
	 * 逐个提交请求任务并获取结果（得到成功结果、任务被取消或线程被中断时不再提交新任务），然后等待已提交的任务
	 *
	 * @param threadPool 线程池
	 * @param urlList 任务列表
	 * @param serviceName 服务名称
	 * @param queryOptions 参数
	 * @return 响应
	 */
	private GrsResponse queryUrls(ExecutorService threadPool, ArrayList<String> urlList, String serviceName, GrsQueryOptions queryOptions)
	{
		GrsResponse result = null;
		int len = urlList.size();
		for(int i = 0; i < len; i++)
		{
			String url = urlList.get(i);
			// Stays true on success, cancellation or interruption, which ends submission. A null
			// or failed result, an execution error, a timeout or an empty URL moves on to the next
			// URL.
			boolean stop = true; // 是否不再提交后续任务
			if(!TextUtils.isEmpty(url))
			{
				BaseRequestTask baseRequestTask = new BaseRequestTask(url, i, this, context, serviceName, grsBaseInfo, queryOptions);
				Future<GrsResponse> future = threadPool.submit(baseRequestTask.getCallable());
				synchronized(this)
				{
					futures.add(future);
				}
				try
				{
					// Example: with three URLs, if the first has no answer after 1 second, the
					// second is submitted while the first may still finish later.
					result = future.get(timeoutSeconds, TimeUnit.SECONDS);
					if(result != null && result.isSuccess()) // 必须有结果且成功
					{
						Logger.i(TAG, StringDecoder.decode("").intern());
					}
					else
					{
						stop = false;
					}
				}
				catch(CancellationException e) // 任务已取消
				{
					Logger.i(TAG, StringDecoder.decode("").intern());
				}
				catch(ExecutionException e) // 异步调用异常
				{
					Logger.w(TAG, StringDecoder.decode("").intern(), e);
					stop = false;
				}
				catch(InterruptedException e) // 当前线程在等待任务完成时被中断
				{
					Logger.w(TAG, StringDecoder.decode("").intern(), e);
				}
				catch(TimeoutException e) // 超时
				{
					Logger.w(TAG, StringDecoder.decode("").intern());
					stop = false;
				}
			}
			else
			{
				stop = false;
			}
			if(stop)
			{
				Logger.v(TAG, StringDecoder.decode("").intern());
				break;
			}
		}
		// Waits for every submitted task, including any that timed out above, unless a success is
		// already in hand.
		return awaitFutures(result);
	}


	/**
	 * 获取结果
	 *
	 * @param result 当前获取的结果
	 * @return 第一个成功的结果，或最后获取到的结果
	 */
	private GrsResponse awaitFutures(GrsResponse result)
	{
		int futuresSize = futures.size();
		// Walks the futures in order and stops at the first success. A failing or cancelled future
		// leaves the previous result in place. Example: A returns a failed result and B succeeds,
		// so B is returned.
		for(int i = 0; i < futuresSize && (result == null || !result.isSuccess()); i++)
		{
			try
			{
				// 取出当前的结果
				result = futures.get(i).get(40000L, TimeUnit.MILLISECONDS);
			}
			catch(CancellationException e) // 任务已取消
			{
				Logger.i(TAG, StringDecoder.decode("").intern());
			}
			catch(ExecutionException e) // 异步调用异常
			{
				Logger.w(TAG, StringDecoder.decode("").intern(), e);
			}
			catch(InterruptedException e) // 当前线程在等待任务完成时被中断
			{
				Logger.w(TAG, StringDecoder.decode("").intern(), e);
			}
			catch(TimeoutException e) // 超时
			{
				Logger.w(TAG, StringDecoder.decode("").intern());
				if(!futures.get(i).isCancelled())
				{
					// Only a future that has not finished within 40 seconds is cancelled, with
					// interruption.
					futures.get(i).cancel(true);
				}
			}
		}
		return result;
	}


	/**
	 * 获取结果，遇到404或401时使用带应用名称的URL重试
	 *
	 * @param threadPool 线程池
	 * @param serviceName 服务名称
	 * @param queryOptions 参数
	 * @return 响应
	 */
	private GrsResponse requestWithRetry(ExecutorService threadPool, String serviceName, GrsQueryOptions queryOptions)
	{
		// elapsedRealtime is monotonic, so the reported duration is not affected by wall-clock
		// changes.
		long startTimeMs = SystemClock.elapsedRealtime();

		// 首先使用带服务名称的URL进行请求
		GrsResponse result = queryUrls(threadPool, urlsWithServiceName, serviceName, queryOptions);
		// A null result maps to 0, which is neither 404 nor 401, so no retry happens.
		int resultCode = result == null ? 0 : result.getHttpCode(); // 获取返回的结果码

		Logger.v(TAG, StringDecoder.decode("").intern(), resultCode);
		// 遇到404和401的情况, 使用带应用名称的URL进行重试
		if(resultCode == 404 || resultCode == 401)
		{
			if(!TextUtils.isEmpty(getCachedAppName()) || !TextUtils.isEmpty(grsBaseInfo.getAppName()))
			{
				synchronized(this)
				{
					// Clearing keeps futures aligned with urlsWithAppName, so awaitFutures and
					// onResponse see only the retry's tasks.
					futures.clear();
				}
				Logger.i(TAG, StringDecoder.decode("").intern());
				// The retry result replaces the first one even if it fails.
				result = queryUrls(threadPool, urlsWithAppName, serviceName, queryOptions); // 不论如何都返回请求到的结果
			}
			else
			{
				Logger.i(TAG, StringDecoder.decode("").intern());
				// Returns without reporting when no app name is known from either source.
				return null;
			}
		}

		long expendTimeMs = SystemClock.elapsedRealtime() - startTimeMs;

		// 上报请求结果
		ReportHelper.reportResult(new ArrayList<>(responses), expendTimeMs, requestStats, context);
		return result;
	}

	/**
	 * 构建请求的URL列表
	 *
	 */
	private void buildUrls()
	{
		// With no config, grsConfig stays null and requestWithTimeout falls back to its 10-second
		// default.
		GrsServiceConfig grscfgInstance = ConfigLoader.loadConfig(context);
		if(grscfgInstance == null) // 没有配置
		{
			Logger.w(TAG, StringDecoder.decode("").intern());
			return;
		}
		setGrsConfig(grscfgInstance);
		List<String> urlPrefixes = grscfgInstance.getBaseUrls();
		if(urlPrefixes == null || urlPrefixes.size() <= 0)
		{
			Logger.v(TAG, StringDecoder.decode("").intern());
			return;
		}

		// More than 10 prefixes throws out of the constructor.
		if(urlPrefixes.size() > 10)
		{
			throw new IllegalArgumentException(StringDecoder.decode("").intern());
		}
		String servicesV2Get = grscfgInstance.getAppNameUrlFormat();
		String appNameSuffix = grscfgInstance.getServiceUrlPath();
		int len = urlPrefixes.size();
		if(len > 0)
		{
			String appName, serviceName, challenge, separator;
			for(String urlPrefix : urlPrefixes)
			{
				// A rejected prefix is skipped for both lists, which keeps their indexes aligned.
				if(!urlPrefix.startsWith(StringDecoder.decode("").intern()))
				{
					Logger.w(TAG, StringDecoder.decode("").intern());
					continue;
				}
				// 1. 带应用名称的URL
				StringBuilder urlWithAppNameBuilder = new StringBuilder();
				// Fills the app-name format with the local config's app name, or with
				// grsBaseInfo's app name when the local one is empty.
				appName = String.format(Locale.ROOT, servicesV2Get, TextUtils.isEmpty(getCachedAppName()) ? grsBaseInfo.getAppName() : getCachedAppName());
				urlWithAppNameBuilder.append(urlPrefix).append(appName);
				challenge = grsBaseInfo.getGrsReqParamJoint(false, false, StringDecoder.decode("").intern(), context);
				separator = StringDecoder.decode("").intern();
				// The parameter string and separator are appended only when the parameter string
				// is non-empty.
				if(!TextUtils.isEmpty(challenge))
				{
					urlWithAppNameBuilder.append(separator).append(challenge);
				}
				urlsWithAppName.add(urlWithAppNameBuilder.toString());

				// 2. 带服务名称的URL
				StringBuilder urlWithServiceNameBuilder = new StringBuilder();
				serviceName = appNameSuffix;
				urlWithServiceNameBuilder.append(urlPrefix).append(serviceName);
				// Unlike the app-name URL, the service URL's parameters are built with the cached
				// app name.
				challenge = grsBaseInfo.getGrsReqParamJoint(false, false, getCachedAppName(), context);
				if(!TextUtils.isEmpty(challenge))
				{
					urlWithServiceNameBuilder.append(separator).append(challenge);
				}
				urlsWithServiceName.add(urlWithServiceNameBuilder.toString());
			}
		}
		Logger.v(TAG, StringDecoder.decode("").intern(), urlsWithAppName, urlsWithServiceName);
	}

	/**
	 * 获取本地配置中的应用名称
	 *
	 * @return 应用名称，没有时为空字符串
	 */
	private String getCachedAppName()
	{
		// Stays empty when there is no RecordLoader or local config. The lookup is repeated on
		// every call.
		String appName = "";
		RecordLoader recordLoader = RecordLoader.getInstance(context.getPackageName(), grsBaseInfo);
		LocalConfig localConfig = recordLoader != null ? recordLoader.getLocalConfig() : null;
		if(localConfig != null)
		{
			appName = localConfig.getAppName();
			Logger.v(TAG, StringDecoder.decode("").intern(), appName);
		}
		return appName;
	}

	public GrsServiceConfig getGrsConfig()
	{
		return grsConfig;
	}

	/**
	 * 在配置的时间内获取response，超时或出错时返回null
	 *
	 * @param executorService 线程池
	 * @param serviceName 服务名称
	 * @param queryOptions 参数
	 * @return 响应
	 */
	public GrsResponse requestWithTimeout(ExecutorService executorService, String serviceName, GrsQueryOptions queryOptions)
	{
		if(urlsWithAppName == null || urlsWithServiceName == null)
		{
			return null;
		}
		GrsResponse result = null;

		try
		{
			// 为requestWithRetry()的运行结果设置超时时间（秒）
			long timeout = 10;
			GrsServiceConfig config = getGrsConfig();
			if(config != null)
			{
				timeout = config.getTotalTimeout();
			}
			Future<GrsResponse> future = executorService.submit(new RequestCallable(this, executorService, serviceName, queryOptions));
			// When this outer wait times out, null is returned but the submitted task is not
			// cancelled here.
			result = future.get(timeout, TimeUnit.SECONDS);
		}
		catch(CancellationException e) // 任务已取消
		{
			Logger.i(TAG, StringDecoder.decode("").intern());
		}
		catch(ExecutionException e) // 异步调用异常
		{
			Logger.w(TAG, StringDecoder.decode("").intern(), e);
		}
		catch(InterruptedException e) // 当前线程在等待任务完成时被中断
		{
			Logger.w(TAG, StringDecoder.decode("").intern(), e);
		}
		catch(TimeoutException e) // 超时
		{
			Logger.w(TAG, StringDecoder.decode("").intern());
		}
		catch(Exception e)
		{
			Logger.w(TAG, StringDecoder.decode("").intern(), e);
		}
		return result; // 返回request的结果
	}

	public void setGrsConfig(GrsServiceConfig grsConfig)
	{
		this.grsConfig = grsConfig;
	}

	@Override
	public synchronized void onResponse(GrsResponse response)
	{
		// Recorded before any check, so the report includes responses that arrive after a success.
		responses.add(response);
		// 已经有可用的结果,则直接丢弃
		if(bestResponse != null && bestResponse.isSuccess())
		{
			Logger.v(TAG, StringDecoder.decode("").intern());
			return;
		}

		if(response.isServiceUnavailable()) // 服务不可用
		{
			Logger.i(TAG, StringDecoder.decode("").intern());
			// 缓存服务不可用的状态
			TimedCache.put(grsBaseInfo.getGrsParasKey(false, true, context), new TimedCache.Entry(response.getMaxAge(), SystemClock.elapsedRealtime()));
			return;
		}

		if(response.isSuccess()) // 服务可以用
		{
			bestResponse = response;
			// Only a successful response updates the cache.
			callback.updateCache(grsBaseInfo, response, context, taskParams);
			for(int j = 0; j < futures.size(); j++)
			{
				// 取消请求线程(如果不是当前返回url的结果,如果future队列中有等待或者阻塞状态的,则全部cancel）
				if(!urlsWithAppName.get(j).equals(response.getUrl()) && !urlsWithServiceName.get(j).equals(response.getUrl()) && !futures.get(j).isCancelled())
				{
					Logger.i(TAG, StringDecoder.decode("").intern());
					futures.get(j).cancel(true);
				}
			}
			return;
		}
		// Any other response is only recorded in responses.
		Logger.v(TAG, StringDecoder.decode("").intern());
	}
}

/*
 * Holds two shared thread pools, both with unbounded task queues and threads named by the nested
 * factory. The factory gives each pool its own prefix and its own counter.
 */
package com.huawei.updatesdk.b.g;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class c
{
  public static final ThreadPoolExecutor a;
  public static final ThreadPoolExecutor b;
  
  static
  {
    TimeUnit unit = TimeUnit.SECONDS;
    // Two core threads with a 10 second keep-alive, named from this pool's prefix.
    a = new ThreadPoolExecutor(2, 2, 10L, unit, new LinkedBlockingQueue(), new a(StringDecoder._se_v1("").intern()));
    // No core threads and a 5 second keep-alive, so idle threads of this pool end instead of being
    // kept.
    b = new ThreadPoolExecutor(0, 2, 5L, unit, new LinkedBlockingQueue(), new a(StringDecoder._se_v1("").intern()));
  }
  
  // Names threads with a prefix followed by a running number
  public static class a
    implements ThreadFactory
  {
    /**
     * Starts at 0 and is incremented before use, so the first thread gets number 1.
     */
    private final AtomicInteger a = new AtomicInteger();
    private String b;
    
    public a(String prefix)
    {
      this.b = prefix;
    }
    
    @Override
    public Thread newThread(Runnable runnable)
    {
      return new Thread(runnable, this.b + StringDecoder._se_v1("").intern() + this.a.incrementAndGet());
    }
  }
}

package com.huawei.updatesdk.b.f;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class c
{
  private static c a_4 = new c();
  // Shared registry that forwards every event to all registered observers
  private static a b = new a()
  {
    private final List<b> a_4 = new ArrayList<>();
    
    @Override
    public void a(int eventType, com.huawei.updatesdk.a.b.b.b event)
    {
      synchronized (a_4)
      {
        for (b observer : a_4) {
          observer.a(eventType, event);
        }
      }
    }
    
    @Override
    public void a(b observer)
    {
      synchronized (a_4)
      {
        if (observer == null) {
          return;
        }
        if (!a_4.contains(observer)) {
          try
          {
            a_4.add(observer);
            return;
          }
          catch (UnsupportedOperationException e)
          {
            com.huawei.updatesdk.framework.base.log.common.impl.Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
          }
          catch (ClassCastException e)
          {
            com.huawei.updatesdk.framework.base.log.common.impl.Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
          }
          catch (IllegalArgumentException e)
          {
            com.huawei.updatesdk.framework.base.log.common.impl.Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
          }
        }
      }
    }
    
    @Override
    public void b(b observer)
    {
      synchronized (a_4)
      {
        try
        {
          a_4.remove(observer);
          return;
        }
        catch (UnsupportedOperationException e)
        {
          com.huawei.updatesdk.framework.base.log.common.impl.Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
      }
    }
  };
  
  private c() {}
  
  public static a a()
  {
    return b;
  }
  
  public static c b()
  {
    return a_4;
  }
  
  public void a(com.huawei.updatesdk.a.b.b.b event)
  {
    b.a(1, event);
  }
  
  public void b(com.huawei.updatesdk.a.b.b.b event)
  {
    b.a(0, event);
  }
  
  public void c(com.huawei.updatesdk.a.b.b.b event)
  {
    b.a(2, event);
  }
}

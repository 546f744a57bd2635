/*
 * Fans update events out to observers. One static registry, an anonymous EventRegistry, keeps the
 * observer list, and the singleton's three send methods tag each event with a type code (1
 * progress, 0 status, 2 other) before dispatching it. Register, unregister and dispatch all lock
 * the same list, so observers are called one after another on the sending thread while that lock
 * is held.
 */
package com.huawei.updatesdk.b.f;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class EventFanOut
{
  /**
   * This is created when the class loads. It holds no state of its own, since all sending goes
   * through the static registry.
   */
  private static EventFanOut INSTANCE = new EventFanOut();
  // Shared registry that forwards every event to all registered observers
  private static EventRegistry registry = new EventRegistry()
  {
    // Every method below guards this list with its own monitor, and insertion order is the order
    // of dispatch.
    private final List<EventObserver> observers = new ArrayList<>();
    
    @Override
    public void dispatch(int eventType, com.huawei.updatesdk.a.b.b.UpdateEvent event)
    {
      // Observers run inside the lock, so a slow observer delays other threads' calls. An observer
      // must not register or unregister from onEvent, because that changes the list during this
      // loop and ArrayList then throws ConcurrentModificationException.
      synchronized (observers)
      {
        for (EventObserver observer : observers) {
          observer.onEvent(eventType, event);
        }
      }
    }
    
    @Override
    public void register(EventObserver observer)
    {
      synchronized (observers)
      {
        // Null is ignored, and contains uses equals, so an observer already present is not added a
        // second time.
        if (observer == null) {
          return;
        }
        if (!observers.contains(observer)) {
          // Any of the caught add failures is logged and swallowed, so those exceptions never
          // reach the caller and the list stays as it was.
          try
          {
            observers.add(observer);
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
    public void unregister(EventObserver observer)
    {
      synchronized (observers)
      {
        try
        {
          // remove uses equals and drops only the first match; an observer that isn't in the list,
          // or null, leaves the list unchanged.
          observers.remove(observer);
          return;
        }
        catch (UnsupportedOperationException e)
        {
          com.huawei.updatesdk.framework.base.log.common.impl.Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
      }
    }
  };
  
  /**
   * The constructor is private, so INSTANCE is the only instance.
   */
  private EventFanOut() {}
  
  public static EventRegistry getRegistry()
  {
    return registry;
  }
  
  public static EventFanOut getInstance()
  {
    return INSTANCE;
  }
  
  public void sendProgress(com.huawei.updatesdk.a.b.b.UpdateEvent event)
  {
    registry.dispatch(1, event);
  }
  
  public void sendStatus(com.huawei.updatesdk.a.b.b.UpdateEvent event)
  {
    registry.dispatch(0, event);
  }
  
  public void sendOther(com.huawei.updatesdk.a.b.b.UpdateEvent event)
  {
    registry.dispatch(2, event);
  }
}

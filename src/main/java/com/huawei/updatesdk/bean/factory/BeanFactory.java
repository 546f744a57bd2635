/*
 * Maps request keys to response bean classes in a static registry filled once at class load, and
 * create builds a fresh AppBean by reflection from the class registered under the given key.
 */
package com.huawei.updatesdk.bean.factory;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.store.request.bean.AppBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;
import com.huawei.updatesdk.service.appmgr.bean.UpdateCheckResponse;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory
{
  private static final Map<String, Class> registry = new HashMap<>();

  static
  {
    // with the hidden method names ("") the last entry stands for every request
    registry.put(StringDecoder.decode("").intern(), AppInfoResponse.class);
    registry.put(StringDecoder.decode("").intern(), UpdateCheckResponse.class);
  }

  public static AppBean create(String paramString)
    throws IllegalAccessException, InstantiationException
  {
    Class localClass = registry.get(paramString);
    // An unregistered key throws InstantiationException with the key appended to the message,
    // instead of returning null.
    if (localClass == null)
      throw new InstantiationException(StringDecoder.decode("").intern() + paramString);
    // newInstance needs an accessible no-argument constructor, and the cast fails with
    // ClassCastException if the registered class is not an AppBean.
    return (AppBean)localClass.newInstance();
  }
}

package com.huawei.updatesdk.bean.factory;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.store.request.bean.AppBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory
{
  private static final Map<String, Class> registry = new HashMap<>();

  static
  {
    registry.put(StringDecoder.decode("").intern(), AppInfoBean.class);
    registry.put(StringDecoder.decode("").intern(), AppInfoResponse.class);
  }

  public static AppBean create(String paramString)
    throws IllegalAccessException, InstantiationException
  {
    Class localClass = registry.get(paramString);
    if (localClass == null)
      throw new InstantiationException(StringDecoder.decode("").intern() + paramString);
    return (AppBean)localClass.newInstance();
  }
}

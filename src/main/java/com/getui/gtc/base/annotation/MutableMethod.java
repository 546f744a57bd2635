package com.getui.gtc.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks a method whose result depends on the device data named (comma-separated).
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MutableMethod {
    String name();
}

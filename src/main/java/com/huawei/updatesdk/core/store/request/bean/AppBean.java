/*
 * Gives reply types a reflection-based JSON mapping. dataFields collects the instance fields
 * declared between the runtime class and AppBean; fromJson fills them from keys of the same name,
 * and toJson writes them back out, recursing into fields that are themselves AppBeans. AppBean's
 * own status, error and response code lie outside that mapping and are set only through their
 * setters.
 */
package com.huawei.updatesdk.core.store.request.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of a store request: its status (0 done, 1 failed, 2 timed out, 3 no network, 5 bad
 * request, 6 bad index), error, HTTP code, and the fields that a reply type declares, read from the
 * reply's JSON by their names.
 */
public class AppBean {
    /** Why a request failed. */
    public enum ErrorType {
        CONNECT_ERROR, PARAM_ERROR, ACCESS_ERROR, INDEX_ERROR, CANCELED, IO_ERROR, NO_NETWORK, RESPONSE_ERROR
    }

    /**
     * This starts at 0, the done code, so on a fresh bean isSuccess depends only on responseCode.
     */
    private int status;
    private ErrorType errorType;
    /**
     * There is no getter, and the field stays out of the JSON mapping.
     */
    private String errorReason;
    private int responseCode;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The request went through and the store answered 200. */
    public boolean isSuccess() {
        // Both conditions must hold: status 0 with response code 404 gives false, as does status 2
        // with 200, and a fresh bean has response code 0 and so fails.
        return status == 0 && responseCode == 200;
    }

    /** The reply type's own fields and those of its bases below AppBean. */
    private List<Field> dataFields() {
        List<Field> fields = new ArrayList<>();
        // The walk stops before AppBean.class, so AppBean's own fields are never mapped; for a
        // plain AppBean the loop body never runs and the list is empty. Subclass fields come
        // before those of their bases.
        for (Class<?> type = getClass(); type != AppBean.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static constants, transient fields and synthetic fields, such as the
                // outer-instance reference of an inner class, are skipped.
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    // This is needed because the mapped fields are private; without it, get and
                    // set throw IllegalAccessException.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public void fromJson(JSONObject json) throws JSONException, ReflectiveOperationException {
        for (Field field : dataFields()) {
            // A missing key leaves the field at its current value instead of failing.
            if (!json.has(field.getName())) {
                continue;
            }
            Class<?> type = field.getType();
            if (AppBean.class.isAssignableFrom(type)) {
                // The nested type needs an accessible no-argument constructor, or a
                // ReflectiveOperationException escapes. A key whose value is not an object throws
                // JSONException.
                AppBean nested = (AppBean) type.getDeclaredConstructor().newInstance();
                nested.fromJson(json.getJSONObject(field.getName()));
                field.set(this, nested);
            } else if (type == int.class) {
                field.setInt(this, json.getInt(field.getName()));
            } else if (type == long.class) {
                field.setLong(this, json.getLong(field.getName()));
            } else if (type == boolean.class) {
                field.setBoolean(this, json.getBoolean(field.getName()));
            } else if (type == String.class) {
                // getString also coerces other values, so the JSON {"value":5} sets the string
                // "5".
                field.set(this, json.getString(field.getName()));
            }
        }
    }

    public String toJson() throws IllegalAccessException, JSONException {
        JSONObject json = new JSONObject();
        for (Field field : dataFields()) {
            Object value = field.get(this);
            // A nested bean is turned into text and parsed back into a JSONObject, so it nests as
            // an object rather than as a string. A null field removes the key, so it is left out.
            // Key order follows getDeclaredFields, which Java does not fix.
            json.put(field.getName(), value instanceof AppBean ? new JSONObject(((AppBean) value).toJson()) : value);
        }
        return json.toString();
    }
}

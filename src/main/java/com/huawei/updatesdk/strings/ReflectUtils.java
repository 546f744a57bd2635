/*
 * Reflection helpers for walking a class's fields. getAllFields gathers declared fields up the
 * superclass chain and drops those whose names contain a marker. getElementClass finds the element
 * class of a Map or List field from its generic signature via getTypeArgument. Cases that cannot
 * be resolved give null.
 */
package com.huawei.updatesdk.strings;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ReflectUtils {
    
    private static final String TAG = "";
    // 获取集合类型中的元素类型
    public static Class getElementClass(Field field) {
        // Map is checked first and yields its second type argument, the value type, while a List
        // yields its first. Any other field type gives null.
        if (Map.class.isAssignableFrom(field.getType())) {
            return getTypeArgument(field, 1);
        }
        if (List.class.isAssignableFrom(field.getType())) {
            return getTypeArgument(field, 0);
        }
        return null;
    }
    
    private static Class getTypeArgument(Field field, int index) {
        Type type = field.getGenericType();
        // A raw Map or List field has no ParameterizedType, so null is returned.
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type[] typeArguments = pt.getActualTypeArguments();
            if (typeArguments != null && typeArguments.length > index) {
                try {
                    // A plain class argument is returned directly; other types, such as nested
                    // generics, are resolved from their text form.
                    if (typeArguments[index] instanceof Class) {
                        return (Class) typeArguments[index];
                    }
                    String typeName = typeArguments[index].toString();
                    // A missing start marker clamps begin to 0 and a missing end marker clamps end
                    // to the full length, so text with neither marker is loaded by name whole.
                    int begin = typeName.indexOf(StringDecoder._se_v1("").intern());
                    begin = begin < 0 ? 0 : begin;
                    int end = typeName.indexOf(StringDecoder._se_v1("").intern());
                    end = end < 0 ? typeName.length() : end;
                    
                    return Class.forName(typeName.substring(begin, end));
                }
                catch (ClassNotFoundException e) {
                    // Only ClassNotFoundException is caught here; it is logged with its message
                    // and null is returned.
                    Logger2.logError(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        }
        
        return null;
    }
    
    public static Field[] getAllFields(Class cls) {
        Field[] fields = null;
        // Recursing first places ancestor fields before the class's own, and the chain ends at a
        // class with no superclass.
        if (cls.getSuperclass() != null) {
            fields = getAllFields(cls.getSuperclass());
        }
        Field[] allFields = cls.getDeclaredFields();
        
        if (fields != null && fields.length > 0) {
            Field[] tmpFields = new Field[allFields.length + fields.length];
            System.arraycopy(fields, 0, tmpFields, 0, fields.length);
            System.arraycopy(allFields, 0, tmpFields, fields.length, allFields.length);
            allFields = tmpFields;
        }
        
        // 过滤名称中含有特定标记的字段
        ArrayList<Field> fieldList = new ArrayList<Field>();
        for (Field field : allFields) {
            // Fields whose names contain the marker are excluded from the result.
            if (field.getName().indexOf(StringDecoder._se_v1("").intern()) < 0) {
                fieldList.add(field);
            }
        }
        
        // A new array is built only when some field was dropped; otherwise the merged array is
        // returned as it is.
        if (fieldList.size() != allFields.length) {
            Field[] afterAllFields = new Field[fieldList.size()];
            fieldList.toArray(afterAllFields);
            allFields = afterAllFields;
        }
        
        return allFields;
    }
}

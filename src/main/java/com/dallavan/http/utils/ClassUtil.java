package com.dallavan.http.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ClassUtil {

    /**
     * Type argument of obj's generic superclass, so obj must be an (anonymous) subclass such as
     * new HttpResultConverter<List<X>>() {}.
     */
    public static Type getSuperclassTypeParameter(Object obj, int index) {
        ParameterizedType type = (ParameterizedType) obj.getClass().getGenericSuperclass();
        return type.getActualTypeArguments()[index];
    }
}

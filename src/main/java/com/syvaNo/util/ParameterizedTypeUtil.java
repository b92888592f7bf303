package com.syvaNo.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeUtil {

    /**
     * The type argument at index that subclass (directly or through its superclasses) gives to
     * genericSuper, e.g. Foo for {@code class A extends GenericsCallback<Foo>}.
     */
    public static Type getParameterizedType(Class<?> subclass, Class<?> genericSuper, int index) {
        Class<?> clazz = subclass;
        while (clazz.getSuperclass() != genericSuper) {
            clazz = clazz.getSuperclass();
            if (clazz == null) {
                throw new IllegalArgumentException(subclass + " does not extend " + genericSuper);
            }
        }
        Type type = clazz.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException(clazz + " does not give " + genericSuper + " a type argument");
        }
        return ((ParameterizedType) type).getActualTypeArguments()[index];
    }
}

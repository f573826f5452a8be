package com.android.agnetty.utils;

import java.lang.reflect.Field;

public class RefUtil {

    /**
     * Reads the field of that name (declared by the object's class or a superclass), whatever its
     * access.
     */
    public static Object getField(Object obj, String name) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}

/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: what the
 * local database of FirebaseDatabase held at one place when it was read.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * null where nothing is stored; else a bean of that class filled through its setters from the
     * stored map.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        try {
            T bean = valueType.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = (String) entry.getKey();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1)
                        method.invoke(bean, entry.getValue());
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot make a " + valueType.getName() + " of " + value, e);
        }
    }
}

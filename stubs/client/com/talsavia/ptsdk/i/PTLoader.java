/*
 * A missing class makes getClass return null, so getMethod and getField then throw a
 * NullPointerException, which they catch, log and turn into null.
 */
package com.talsavia.ptsdk.i;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the TV SDK core's loader: reaches the core's classes by name through plain
 * reflection. A lookup or call that fails is logged and gives null.
 */
public class PTLoader {
    private static final String TAG = "PTLoader";

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "no class " + className);
            return null;
        }
    }

    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            return getClass(className).getMethod(methodName, parameterTypes);
        } catch (Exception e) {
            Log.e(TAG, "no method " + className + "." + methodName);
            return null;
        }
    }

    public static Field getField(String className, String fieldName) {
        try {
            return getClass(className).getField(fieldName);
        } catch (Exception e) {
            Log.e(TAG, "no field " + className + "." + fieldName);
            return null;
        }
    }

    public static Object callMethod(Object receiver, Method method, Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            Log.e(TAG, "call failed: " + method, e);
            return null;
        }
    }

    public static Object callField(Object receiver, Field field) {
        try {
            return field.get(receiver);
        } catch (Exception e) {
            Log.e(TAG, "read failed: " + field, e);
            return null;
        }
    }
}

/*
 * Reflection helpers: building a listener proxy through ObjectProxy, reading a field declared on a
 * given class, writing a field found by walking the superclass chain to a named class, and listing
 * the activity class names tracked by the framework's ActivityThread. Each helper catches failures
 * and returns null or false instead of throwing.
 */
package com.meituan.android.yoda.util;

import android.app.Application;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReflectUtil {

    /**
     * Any Throwable, such as a null object, is swallowed and null is returned, so callers must
     * check the result.
     */
    public static <T> T proxy(T object, ObjectProxy.IProxyListener listener, Object[] extraObj) {
        T obj = null;
        try {
            obj = ObjectProxy.get().proxy(object, listener, extraObj);
        } catch (Throwable e) {
            //ignore
        }

        return obj;
    }

    public static <T> T reflectGetValue(Object objectInstance, Class protocol, String propertyName) {
        if (objectInstance == null || protocol == null || TextUtils.isEmpty(propertyName)) {
            return null;
        }

        Field field;
        try {
            // Only protocol itself is searched, not its superclasses; if objectInstance is not a
            // protocol, get() throws and null is returned.
            field = protocol.getDeclaredField(propertyName);
            field.setAccessible(true);  //Very Important（需要加上，因为有些对象成员变量，不是public)
            // The cast to T is unchecked, so a type mismatch only shows up at the caller.
            return (T) field.get(objectInstance);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean reflectModifyValue(Object objectInstance, String className, String fieldName, Object value) {
        try {
            // A null objectInstance throws here and the method returns false.
            Class clazz = objectInstance.getClass();
            // Matches the fully qualified name, e.g. "android.widget.TextView"; if nothing in the
            // chain matches, clazz ends as null.
            while (clazz != null && !clazz.getName().equals(className)) {
                clazz = clazz.getSuperclass();
            }

            if (clazz == null)
                return false;

            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);

            // For a primitive field, picks the primitive setter from the boxed runtime type; any
            // other field or type goes through set(). A null value throws here and the method
            // returns false.
            String type = value.getClass().getName();
            if (!field.getType().isPrimitive())
                type = "";

            // Integer into a long field goes through setInt and is widened; Long into an int field
            // makes setLong throw, so the method returns false.
            if (Byte.class.getName().equals(type))
                field.setByte(objectInstance, (Byte) value);
            else if (Boolean.class.getName().equals(type))
                field.setBoolean(objectInstance, (Boolean) value);
            else if (Character.class.getName().equals(type))
                field.setChar(objectInstance, (Character) value);
            else if (Short.class.getName().equals(type))
                field.setShort(objectInstance, (Short) value);
            else if (Integer.class.getName().equals(type))
                field.setInt(objectInstance, (Integer) value);
            else if (Float.class.getName().equals(type))
                field.setFloat(objectInstance, (Float) value);
            else if (Long.class.getName().equals(type))
                field.setLong(objectInstance, (Long) value);
            else if (Double.class.getName().equals(type))
                field.setDouble(objectInstance, (Double) value);
            else
                field.set(objectInstance, value);

            return true;

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

    }

    public static List<String> getActivitiesByApplication(Application application) {
        try {
            // Follows Application.mLoadedApk to mActivityThread to mActivities; if any of these
            // hidden fields is missing, it throws and null is returned.
            Field loadedApkField = Application.class.getDeclaredField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object mLoadedApk = loadedApkField.get(application);

            Field activityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object mActivityThread = activityThreadField.get(mLoadedApk);

            Field activitiesField = mActivityThread.getClass().getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Object mActivities = activitiesField.get(mActivityThread);

            // Any value of mActivities that is not a Map also yields null.
            if (mActivities instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<Object, Object> mActivitiesMap = (Map<Object, Object>) mActivities;

                List<String> list = new ArrayList<String>();

                for (Map.Entry<Object, Object> entry : mActivitiesMap.entrySet()) {

                    // Each map value is a record whose "activity" field holds the instance; a null
                    // activity throws, and the whole call returns null.
                    Object activityClientRecord = entry.getValue();
                    Class activityClientRecordClass = activityClientRecord.getClass();
                    Field activityField = activityClientRecordClass
                            .getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Object activity = activityField.get(activityClientRecord);
                    String activityName = activity.getClass().getName();
                    // The same class name can appear more than once when several instances of it
                    // are tracked.
                    list.add(activityName);
                }

                return list;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

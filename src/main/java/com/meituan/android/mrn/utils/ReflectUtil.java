/*
 * Collects reflection helpers that read and write private fields, dump public fields or
 * no-argument method results into maps, load a class by name with a fallback, and find and invoke
 * declared methods by argument types. invokeMethod derives parameter types from its arguments'
 * runtime classes, and getMethod matches those against declared methods, letting a primitive stand
 * for its wrapper. The field, method and invoke helpers pass reflection errors to the caller,
 * while the React helpers, the map dumps and getClass catch them.
 */
package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.monitor.MRNLogan;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectUtil {

    public static List<JSBundleLoader> getJsBundleLoaders(CatalystInstanceImpl catalystInstance) {
        List<JSBundleLoader> mJsBundleLoaders;
        try {
            // Reads the field named mJSBundleHasLoaded declared on the concrete class of the
            // instance. Any failure, including a missing field or a null instance, is printed and
            // gives null.
            Field field = catalystInstance.getClass().getDeclaredField("mJSBundleHasLoaded");
            field.setAccessible(true);
            mJsBundleLoaders = (List<JSBundleLoader>) field.get(catalystInstance);
            return mJsBundleLoaders;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the given activity as `mCurrentActivity` of the current ReactContext via reflection.
     *
     * @param activity The Activity instance to store in the current ReactContext
     */
    public static void setActivityToReactInstanceManager(Activity activity, ReactInstanceManager reactInstanceManager) {
        try {
            if (activity == null || reactInstanceManager == null || reactInstanceManager.getCurrentReactContext() == null) {
                return;
            }
            ReactContext currentContext = reactInstanceManager.getCurrentReactContext();
            // The field is looked up on the direct superclass of the context's runtime class, so
            // this works only when mCurrentActivity is declared exactly one level up. The activity
            // is wrapped in a WeakReference, so storing it here does not keep it alive.
            Class<?> baseContextWrapperClass = currentContext.getClass().getSuperclass();
            Field mCurrentActivityField = baseContextWrapperClass.getDeclaredField("mCurrentActivity");
            mCurrentActivityField.setAccessible(true);
            mCurrentActivityField.set(currentContext, new WeakReference<>(activity));
        } catch (Throwable e) {
            // Only log instead of raising an exception, because this is a hack
            MRNLogan.babel("setActivityToReactInstanceManager", e);
        }
    }

    /**
     * 通过反射，获得用public修饰的成员字段（包括从父类继承的字段）的属性值，并生成一个字段名到属性值的Map
     * @param theClass 要反射的最外层类
     * @param o 外层对象实例，一般是theClass的一个实例对象
     */
    public static Map<String, Object> getAllFieldsValue(Class theClass, Object o) {
        if (theClass == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        // getFields yields public fields only, inherited ones included; a field that cannot be
        // read is printed and left out of the map.
        Field[] fields = theClass.getFields();
        for (Field field : fields) {
            try {
                Object value = field.get(o);
                map.put(field.getName(), value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 通过反射，执行类的public方法（包括父类继承的public方法），并生成一个方法名到方法返回值的Map
     * @param theClass 要反射的最外层类
     * @param o 外层对象实例，一般是theClass的一个实例对象
     */
    public static Map<String, Object> getAllMethodsResult(Class theClass, Object o) {
        return getAllMethodsResult(theClass, o, false);
    }

    /**
     * 通过反射，执行类的public方法（包括父类继承的public方法），并生成一个方法名到方法返回值的Map
     * @param theClass 要反射的最外层类
     * @param o 外层对象实例，一般是theClass的一个实例对象
     * @param isStripGetOrIs 是否删除方法名称的get前缀
     */
    public static Map<String, Object> getAllMethodsResult(Class theClass, Object o, boolean isStripGetOrIs) {
        if (theClass == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        // Every public no-argument method is invoked on o, including those inherited from Object
        // such as hashCode and toString, so any side effects of those methods run too.
        Method[] methods = theClass.getMethods();
        for (Method method : methods) {
            try {
                // 只执行不带参数的方法
                Class[] paramTypes = method.getParameterTypes();
                if (paramTypes.length > 0) {
                    continue;
                }
                Object value = method.invoke(o);
                String valueKey = method.getName();
                // Only the "get" prefix is removed, so getName becomes "Name". If two methods map
                // to the same key, the later one in getMethods order overwrites the earlier.
                if (isStripGetOrIs && valueKey.startsWith("get")) {
                    valueKey = valueKey.substring(3);
                }
                map.put(valueKey, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 获得全类名的Class对象，如果给定的全类名不正确，返回默认的Class（appClass）
     */
    public static <T> Class<T> getClass(String fullyQualifiedClassName, Class<T> appClass) {
        // A null or empty name, or any failure to load the class, leaves appClass as the result.
        if (!TextUtils.isEmpty(fullyQualifiedClassName)) {
            try {
                appClass = (Class<T>) Class.forName(fullyQualifiedClassName);
            } catch (Throwable e) {
                // Fall back to the default class (appClass)
            }
        }
        return appClass;
    }

    public static void setInternalState(Object object, String field, Object value) throws Exception {
        setInternalState(null, object, field, value);
    }

    public static void setInternalState(Class<?> clazz, Object object, String field, Object value) throws Exception {
        // Without an explicit class, the field is looked up on the object's own runtime class.
        // getDeclaredField does not search superclasses, so an inherited field needs its declaring
        // class passed in.
        clazz = object != null && clazz == null ? object.getClass() : clazz;
        Field f = clazz.getDeclaredField(field);
        f.setAccessible(true);
        f.set(object, value);
    }

    public static <T> T getInternalState(Object object, String field) throws Exception {
        // Only fields declared on the object's exact runtime class are found, and the value is
        // cast to whatever T the caller expects.
        Field f = object.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(object);
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws Exception {
        Method method = null;
        // With no parameter types, getDeclaredMethod does an exact lookup and throws by itself if
        // the method is absent. Otherwise declared methods are scanned for the same name and arity
        // whose parameters match pairwise under isClassEquals.
        if(parameterTypes.length==0){
            method=cls.getDeclaredMethod(name);
        }else{
            Method[] ms = cls.getDeclaredMethods();
            int len = ms.length;
            Class<?>[] types;
            Method m;
            int i,j,count = parameterTypes.length;
            for(i=0; i<len; i++){
                m=ms[i];
                types=m.getParameterTypes();
                if(!m.getName().equals(name)){
                    continue;
                }
                if(types.length != count){
                    continue;
                }
                // The empty loop advances j while parameters match, so j reaches count only when
                // every pair matched. For example, declared (int, String) against requested
                // (Integer, String) ends with j at 2, and the method is taken.
                for(j=0; j<count && isClassEquals(types[j], parameterTypes[j]); j++){
                }
                if(j == count){
                    method=m;
                    break;
                }
            }
        }
        if (method == null) {
            // Builds a message such as foo(class java.lang.Integer) by turning the brackets of
            // Arrays.toString into parentheses.
            String types = Arrays.toString(parameterTypes);
            types = types.replace("[", "(").replace("]", ")");
            throw new NoSuchMethodException(name + types);
        }
        return method;
    }

    private static boolean isClassEquals(Class<?> c1,Class<?> c2){
        // Treats a primitive and its wrapper as the same type in either direction for int, float,
        // long, byte, double and boolean; short and char match only themselves.
        return c1 == c2 || (c1 == Integer.class && c2 == int.class) || (c2 == Integer.class && c1 == int.class) || (c1 == Float.class && c2 == float.class) || (c2 == Float.class && c1 == float.class) || (c1 == Long.class && c2 == long.class) || (c2 == Long.class && c1 == long.class) || (c1 == Byte.class && c2 == byte.class) || (c2 == Byte.class && c1 == byte.class) || (c1 == Double.class && c2 == double.class) || (c2 == Double.class && c1 == double.class) || (c1 == Boolean.class && c2 == boolean.class) || (c2 == Boolean.class && c1 == boolean.class);
    }

    public static <T> T invokeMethod(Object target, String method, Object... args) throws Exception {
        Method m2;
        Class<?>[] classes = new Class<?>[args.length];
        for(int i = 0; i < classes.length; i++){
            // Each argument's runtime class becomes its parameter type, so a boxed Integer can
            // match an int parameter. Only methods declared on the target's own class are
            // searched.
            classes[i] = args[i].getClass();
        }
        m2 = getMethod(target.getClass(), method, classes);
        m2.setAccessible(true);
        return (T) m2.invoke(target, args);
    }
}

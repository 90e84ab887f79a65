/*
 * Stores values in one private preferences file, choosing the typed setter from the value's
 * runtime type. get reads a value back with the getter that matches the default's type. Writes go
 * through apply, found by reflection once, and fall back to commit when apply is missing or the
 * reflective call fails.
 */
package com.telrolia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpUtils {

    private static final String FILE_NAME = "telroLia_preferences";

    public static void put(Context context, String key, Object obj) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            // Any other object is stored as its toString(), so reading it back needs a String
            // default.
            editor.putString(key, obj.toString());
        }
        //editor.apply()；异步，commit；同步
        //解决兼容性
        EditorCompat.apply(editor);
    }

    //按默认值的类型读取保存的值
    public static Object get(Context context, String key, Object defaultObj) {
        // If the default's type differs from the stored type, SharedPreferences throws
        // ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObj instanceof String) {
            return sp.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Float) {
            return sp.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long) {
            return sp.getLong(key, (Long) defaultObj);
        }
        // Returned for a null default or any type not listed above.
        return null;
    }

    private static class EditorCompat {
        /**
         * Resolved once, when the nested class is first used.
         */
        private static final Method applyMethod = findApplyMethod();

        //通过反射获取Editor中的apply方法
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                // On success it returns here; any caught reflection failure falls through to a
                // synchronous commit.
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            //不能使用时使用普通的同步方法
            editor.commit();
        }
    }


}

package app.net.info;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ReflectionUtils {
    /**
     * Tries the public no-arg method, then the public field, including inherited ones. Any
     * exception falls through to the default. Integer, Float, Long and Double default to 0 of their
     * type, String.class to "", and unlisted types to null. A null class or target returns null at
     * once.
     */
    public static final <T> T reflectGet(Class<?> clazz, Object target, Class<T> type, String methodName, String fieldName) {
        if (clazz == null || target == null) {
            return null;
        }

        // 调用方法
        if (!TextUtils.isEmpty(methodName)) {
            try {
                Method method = clazz.getMethod(methodName);
                method.setAccessible(true);
                return type.cast(method.invoke(target));
            } catch (Exception e) {
            }
        }

        // 读取字段
        if (!TextUtils.isEmpty(fieldName)) {
            try {
                Field field = clazz.getField(fieldName);
                field.setAccessible(true);
                return type.cast(field.get(target));
            } catch (Exception e) {
            }
        }

        Object ret = null;
        if (type == Integer.class) {
            ret = 0;
        } else if (type == Float.class) {
            ret = 0f;
        } else if (type == Long.class) {
            ret = 0L;
        } else if (type == Double.class) {
            ret = 0d;
        } else if (type == String.class) {
            ret = "";
        } else {
            return null;
        }
        return type.cast(ret);
    }
}

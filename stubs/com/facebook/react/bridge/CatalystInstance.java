/* Stand-in for React Native's CatalystInstance (React Native can't be had here; see README).
 * It holds the native modules by their JS names and does the bridge's part for JavaScript: a
 * call of a module's @ReactMethod with JS values (a JSON array of the arguments; Callback and
 * Promise parameters are filled by the bridge, as JS functions and promises are), and it records
 * what comes back to JavaScript: events emitted, promises resolved or rejected, callbacks
 * invoked. */
package com.facebook.react.bridge;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalystInstance {
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final List<Record> mRecords = new ArrayList<>();

    public CatalystInstance(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            mModules.put(module.getName(), module);
        }
    }

    public Collection<NativeModule> getNativeModules() {
        return mModules.values();
    }

    /** What JavaScript has received so far, in order. */
    public List<Record> getRecords() {
        synchronized (mRecords) {
            return new ArrayList<>(mRecords);
        }
    }

    void record(String kind, String name, Object value) {
        synchronized (mRecords) {
            mRecords.add(new Record(kind, name, value));
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // RCTDeviceEventEmitter.emit(eventName, data)
                    record("event", (String) args[0], args.length > 1 ? args[1] : null);
                    return null;
                });
    }

    /** Calls moduleName.methodName(...) as JavaScript does, with the JS arguments as a JSON array. */
    public void callNativeMethod(String moduleName, String methodName, String jsonArguments) throws Throwable {
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        List<Object> jsArgs = jsonArguments == null || jsonArguments.trim().isEmpty()
                ? new ArrayList<>() : JSON.parseArray(jsonArguments);
        String callName = moduleName + "." + methodName;
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            int jsCount = 0;
            for (Class<?> type : types) {
                if (type != Callback.class && type != Promise.class) {
                    jsCount++;
                }
            }
            if (jsCount != jsArgs.size()) {
                continue;
            }
            Object[] args = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Callback.class) {
                    args[i] = new RecordingCallback(callName);
                } else if (types[i] == Promise.class) {
                    args[i] = new RecordingPromise(callName);
                } else {
                    args[i] = toJava(jsArgs.get(next++), types[i]);
                }
            }
            try {
                method.invoke(module, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return;
        }
        throw new IllegalArgumentException("No @ReactMethod " + callName + " taking " + jsArgs.size() + " JS arguments");
    }

    private static Object toJava(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == String.class) {
            return value.toString();
        }
        return JavaOnlyArray.fromJson(value);
    }

    /** One thing JavaScript received: kind is event, callback, resolve or reject. */
    public static final class Record {
        public final String kind;
        public final String name;
        public final Object value;

        Record(String kind, String name, Object value) {
            this.kind = kind;
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            Object plain = JavaOnlyArray.toPlain(value);
            return kind + " " + name + " " + (plain instanceof String ? plain : JSON.toJSONString(plain));
        }
    }

    /** A JS function passed to native code: React Native lets it be invoked once. */
    private final class RecordingCallback implements Callback {
        private final String mName;
        private boolean mInvoked;

        RecordingCallback(String name) {
            mName = name;
        }

        @Override
        public synchronized void invoke(Object... args) {
            if (mInvoked) {
                throw new RuntimeException("Illegal callback invocation from native module. "
                        + "This callback type only permits a single invocation from native code.");
            }
            mInvoked = true;
            record("callback", mName, JavaOnlyArray.of(args));
        }
    }

    /** A JS promise: the first resolve or reject settles it, later ones are ignored. */
    private final class RecordingPromise implements Promise {
        private final String mName;
        private boolean mSettled;

        RecordingPromise(String name) {
            mName = name;
        }

        @Override
        public synchronized void resolve(Object value) {
            if (!mSettled) {
                mSettled = true;
                record("resolve", mName, value);
            }
        }

        @Override
        public void reject(String code, String message) {
            settleRejected(code, message);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            settleRejected(code, throwable.getMessage());
        }

        private synchronized void settleRejected(String code, String message) {
            if (!mSettled) {
                mSettled = true;
                JavaOnlyMap error = new JavaOnlyMap();
                error.putString("code", code);
                error.putString("message", message);
                record("reject", mName, error);
            }
        }
    }
}

/*
 * Holds a static string-to-string map, loaded in the background from the configured loader, and
 * replaces an input with its mapped value.
 */
package app.home.dispatch;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamTransformer {

    public static Map<String, String> transformMap = new HashMap<>();

    public static Map setTransformMap(Map map) {
        transformMap = map;
        return map;
    }

    public static void loadTransformMap() {
        // Each call starts a new thread; if the loader throws, the old map stays and only the
        // stack trace is printed.
        Thread dataLoader = new Thread() {
            @Override
            public void run() {
                try {
                    setTransformMap(DispatchConfig.getInstance().getParamTransformLoader().getTransformMap());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        dataLoader.start();
    }

    public static String applyTransform(String input) {
        String result = transformMap.get(input);
        // A missing or empty mapping returns the input unchanged: with {a: b}, "a" becomes "b" and
        // "c" stays "c".
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return input;
    }

}

/*
 * Thin key-value wrapper over one MMKV store. getInstance returns a single shared object and
 * records the application context. Every getter and setter goes through getMmkv, which opens the
 * store on first use. Missing keys read back as the given default, or else as 0, false or an empty
 * string.
 */
package app.base;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * 基于mmkv的一个轻量级封装
 * 获取实例请用
 * MmkvStore.getInstance(context).${method}调用
 */
public class MmkvStore {

    public MMKV mmkv = null;
    public static Context appContext = null;

    public static class Holder {
        /**
         * The JVM creates this instance when Holder is first initialised, which gives one instance
         * per process.
         */
        public static MmkvStore instance = new MmkvStore();

        public static MmkvStore getInstance() {
            return instance;
        }
    }

    public static MmkvStore getInstance(Context context) {
        // The context is overwritten on each call, but the MMKV calls below do not use it.
        appContext = context.getApplicationContext();
        return Holder.getInstance();
    }

    public final MMKV getMmkv() {
        if (mmkv == null) {
            // As the library requires, MMKV must have been initialised before this first call.
            mmkv = MMKV.mmkvWithID("dh_data");
        }
        return mmkv;
    }

    public long getLong(String key) {
        return getMmkv().decodeLong(key, 0);
    }

    public boolean getBoolean(String key) {

        return getMmkv().decodeBool(key, false);
    }

    public long getLong(String key, long defaultValue) {

        return getMmkv().decodeLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {

        return getMmkv().decodeBool(key, defaultValue);
    }

    public void putLong(String key, long value) {
        getMmkv().encode(key, value);
    }

    public void putString(String key, String value) {
        getMmkv().encode(key, value);
    }

    public void putBoolean(String key, boolean value) {
        getMmkv().encode(key, value);
    }

    public String getString(String key) {
        return getMmkv().decodeString(key, "");
    }

    public String getString(String key, String defaultValue) {

        return getMmkv().decodeString(key, defaultValue);
    }

}

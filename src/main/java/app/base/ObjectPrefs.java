/*
 * Stores any Serializable object in SharedPreferences. putObject Java-serialises the object to
 * bytes and saves them as a Base64 string under a key, and getObject reverses this. init sets the
 * file name and context and returns the one shared instance. getPrefs opens the file once and
 * caches it.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.fileutil.Base64Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 支持在sharedPreferences存储对象.
 * 获取实例请用
 * ObjectPrefs.init(context, prefsName).${method}调用
 */
public class ObjectPrefs {
    public static String prefsName = "dh_data";
    public SharedPreferences prefs = null;
    public static Context appContext = null;

    public static class Holder {
        public static ObjectPrefs instance = new ObjectPrefs();
        public static ObjectPrefs getInstance() {
            return instance;
        }
    }

    public static ObjectPrefs init(Context context, String prefsName) {
        // The name is static and is read only when getPrefs first runs. Calling init later with
        // another name does not switch the file already cached.
        ObjectPrefs.prefsName = prefsName;
        appContext = context.getApplicationContext();
        return Holder.getInstance();
    }

    public final SharedPreferences getPrefs() {
        if (prefs == null) {
            // appContext is null until init has run, so init must come before the first read or
            // write.
            prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public Object getObject(String key, Object defaultValue) {
        SharedPreferences prefs = getPrefs();
        String productBase64 = prefs.getString(key, "");

        // A missing key and a stored empty string both return defaultValue.
        if (TextUtils.isEmpty(productBase64))
            return defaultValue;
        //读取字节
        byte[] base64 = Base64Utils.decodeBase64(productBase64);

        //封装到字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
            //再次封装
            ObjectInputStream bis = new ObjectInputStream(bais);
            try {
                //读取对象
                defaultValue = (Object) bis.readObject();
            } catch (ClassNotFoundException e) {
                //从响应流中读取到的类在JVM中没有对应的定义
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the class is missing or the stream is corrupt or unreadable, the given defaultValue
        // is returned. Otherwise the stored object is returned, and callers must cast it.
        return defaultValue;
    }

    public void putObject(String key, Object obj) {
        SharedPreferences prefs = getPrefs();
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); //ByteArrayOutputStream是用来操作内存的
        try {
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象放入输出流中
            oos.writeObject(obj);
            // 将字节流转换为字符串
            String productBase64 = new String(Base64Utils.encodeBase64(baos.toByteArray()));

            // commit writes synchronously on the calling thread, and its success result is
            // ignored.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, productBase64);
            editor.commit();
        } catch (IOException e) {
            // An object that is not Serializable fails with NotSerializableException, which is an
            // IOException. Nothing is saved, and any earlier value for the key stays.
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Very large objects can exhaust memory while being serialised or encoded. That error
            // is caught and nothing is saved.
            e.printStackTrace();
        }
    }
}

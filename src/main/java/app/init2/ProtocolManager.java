/*
 * Finds generated protocol container classes, creates them, and gathers their ProtocolInfo entries
 * into one set that init hands to DeviceSelectionHolder. Class names come from a package scan or
 * from a SharedPreferences cache. A scan runs when PackageUtils reports a new version or when the
 * cache is empty, and the scanned names are then cached. init is synchronized and loads only while
 * the protocol set is still null.
 */
package app.init2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import app.home.dispatch.DeviceSelectionHolder;
import app.protocol.api.ProtocolProvider;
import app.protocol.model.ProtocolInfo;
import app.init.util.ClassUtils;
import app.init.util.PackageUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 管理插件生成的代码类
 */

public class ProtocolManager {
    public static final String TAG = "ProtocolManager";
    public static ProtocolManager instance;
    /**
     * Kept across calls, so a second loadProtocols reuses these names without reading the cache or
     * scanning again.
     */
    public Set<String> classNames;
    /**
     * Stays null until some provider returns a non-null list.
     */
    public Set<ProtocolInfo> protocols;

    public static ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    /**
     * this.protocols must already exist; loadProtocols creates it just before the first call.
     */
    public final void addProtocols(Collection<ProtocolInfo> protocols) {
        if (null != protocols) {
            this.protocols.addAll(protocols);
        }
    }

    public final void loadProtocols(Context context) throws PackageManager.NameNotFoundException, IOException, InterruptedException {
        long startInit = System.currentTimeMillis();

        if (classNames == null) {
            // ARouter's init records the version first, so a fresh install with no cache scans too
            if (PackageUtils.isNewVersion(context) || context.getSharedPreferences("SP_PROTOCOL_CACHE", Context.MODE_PRIVATE)
                    .getStringSet("INIT_MAP", new HashSet<String>()).isEmpty()) {
                classNames = ClassUtils.getClassNames(context,"com.lc.lf.configs");
                //debug 模式或者更新install后都重新获取所有类，并更新cache
                Log.e(TAG,"Run with debug mode or new install, rebuild classes.");
                // An empty scan is not written, so any earlier cache stays in place.
                if (!classNames.isEmpty()) {
                    context.getSharedPreferences("SP_PROTOCOL_CACHE", Context.MODE_PRIVATE)
                            .edit()
                            .putStringSet("INIT_MAP", classNames)
                            .apply();
                }
                // The version is recorded after the scan, whether or not the scan found anything.
                PackageUtils.updateVersion(context);
            } else {
                Log.e(TAG,"Load classes map from cache.");
                // Copied into a new HashSet instead of keeping the set that SharedPreferences
                // returned.
                classNames = new HashSet<>(context.getSharedPreferences("SP_PROTOCOL_CACHE", Context.MODE_PRIVATE)
                        .getStringSet("INIT_MAP", new HashSet<String>()));
            }
        }

        for (String className : classNames) {
            // Only names with this prefix are treated as providers; other classes in the scanned
            // package are skipped.
            if (className.startsWith("com.lc.lf.configs.Lf$$Container$$Protocol")) {

                ProtocolProvider provider = instantiate(className);
                if (provider == null) {
                    continue;
                }
                Collection<ProtocolInfo> list = provider.provideProtocols();
                if (list != null) {
                    if (this.protocols == null) {
                        this.protocols = new HashSet<>();
                    }
                    addProtocols(list);
                }
            }
        }

        Log.e(TAG, "init time: " + (System.currentTimeMillis() - startInit));
    }

    public synchronized void init(Application application) {

        // If no provider returned a list, protocols is still null and the next init call runs
        // loadProtocols again.
        if (this.protocols == null) {
            try {
                loadProtocols(application);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (this.protocols != null) {
            DeviceSelectionHolder.getInstance().setItems(this.protocols);
        }
    }


    /**
     * Needs a public no-argument constructor; any Throwable, including a missing class, is printed
     * and yields null.
     */
    public final <T> T instantiate(String className) {
        Object instance = null;
        try {
            Class<?> current = Class.forName(className);
            Constructor ctr = current.getConstructor();
            instance = ctr.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return (T) instance;
    }
}

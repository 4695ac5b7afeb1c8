package com.lc.lib.http.iot.manager;

import android.text.TextUtils;

import app.context.AppContext;
import app.fileutil.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the IoT thing models. The standard thing model and the platform model are read from the
 * paths set at start-up ("assets://name.json" for a file of the app's assets, else a file path).
 * Each file is a JSON object with the lists "properties", "services" and "events"; every entry
 * has an "identifier" and a numeric "ref".
 */
public final class ThingModelManager {

    private static final String TAG = "ThingModelManager";
    private static final String ASSETS_PREFIX = "assets://";

    private static volatile ThingModelManager instance;

    private volatile String thingsAssetsPath;
    private volatile String platformAssetsPath;

    private final Map<String, ThingsLoader> loaders = new ConcurrentHashMap<>();

    private JSONObject things;
    private JSONObject platform;

    public static ThingModelManager getInstance() {
        if (instance == null) {
            synchronized (ThingModelManager.class) {
                if (instance == null) {
                    instance = new ThingModelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Path of the standard thing model, shared by all products.
     */
    public void setThingsAssetsPath(String path) {
        thingsAssetsPath = path;
    }

    /**
     * Path of the model of the functions that the platform serves itself.
     */
    public void setPlatformAssetsPath(String path) {
        platformAssetsPath = path;
    }

    /**
     * The standard thing model as loaded (null until a loader has loaded it).
     */
    public synchronized JSONObject getThingsModel() {
        return things;
    }

    /**
     * The platform model as loaded (null until a loader has loaded it).
     */
    public synchronized JSONObject getPlatformModel() {
        return platform;
    }

    /**
     * @param productId product whose models are wanted; "" for the standard ones
     * @return the loader of that product, one per product id
     */
    public ThingsLoader getThingsLoader(String productId) {
        String key = productId == null ? "" : productId;
        ThingsLoader loader = loaders.get(key);
        if (loader == null) {
            loader = new ThingsLoader(key);
            ThingsLoader previous = loaders.putIfAbsent(key, loader);
            if (previous != null) {
                loader = previous;
            }
        }
        return loader;
    }

    /**
     * Loads the thing models of one product. The standard and platform models apply to every
     * product; a successful load is kept, a failed one is tried again on the next call.
     */
    public final class ThingsLoader {
        private final String productId;

        ThingsLoader(String productId) {
            this.productId = productId;
        }

        public void loadThings() {
            synchronized (ThingModelManager.this) {
                if (things == null) {
                    things = readModel(thingsAssetsPath);
                }
                if (platform == null) {
                    platform = readModel(platformAssetsPath);
                }
            }
            Logger.debug(TAG, "loadThings(" + productId + "): things " + (things != null) + ", platform " + (platform != null));
        }
    }

    private static JSONObject readModel(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.error(TAG, "cannot read thing model " + path, e);
            return null;
        }
    }

    private static InputStream open(String path) throws IOException {
        if (path.startsWith(ASSETS_PREFIX)) {
            return AppContext.getAppContext().getAssets().open(path.substring(ASSETS_PREFIX.length()));
        }
        return new FileInputStream(path);
    }
}

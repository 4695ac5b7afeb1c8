// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bridge of one React context: its native modules and the JS scripts loaded into it. No JS
 * engine runs here; a loaded script is only recorded, by its source URL.
 */
public class CatalystInstance {

    private final List<NativeModule> nativeModules;
    private final List<String> loadedScripts = new CopyOnWriteArrayList<>();

    public CatalystInstance(Collection<NativeModule> nativeModules) {
        this.nativeModules = Collections.unmodifiableList(new ArrayList<>(nativeModules));
    }

    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        loadedScripts.add(sourceURL != null ? sourceURL : fileName);
    }

    /**
     * @return the scripts loaded so far, in order
     */
    public List<String> getLoadedScripts() {
        return Collections.unmodifiableList(new ArrayList<>(loadedScripts));
    }

    public Collection<NativeModule> getNativeModules() {
        return nativeModules;
    }
}

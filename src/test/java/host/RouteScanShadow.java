/*
 * Stands in for the router's lookup of class names by package when the code runs on the JVM under
 * Robolectric. It asks the class loader for every resource root matching the package's path. Each
 * root is read as a jar or as a directory, and the class names found are gathered into one set, so
 * a name found under several roots appears once.
 */
package host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * ARouter finds its generated route classes (and the app finds its generated init containers) by
 * reading the APK's dex files, which the JVM host has not. Here they are read from the class path.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class RouteScanShadow {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<>();
        // Class loader resources use slash paths: for example, com.a.b becomes com/a/b.
        String path = packageName.replace('.', '/');
        Enumeration<URL> roots = RouteScanShadow.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("jar".equals(root.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        // The prefix also matches entries in deeper subpackages, so from jars
                        // nested classes are included too; the directory branch lists only the
                        // folder's direct files.
                        if (name.startsWith(path + "/") && name.endsWith(".class")) {
                            // Drops the six-character .class suffix: com/a/b/X.class becomes
                            // com.a.b.X.
                            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            } else {
                File[] files;
                try {
                    files = new File(root.toURI()).listFiles();
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                // listFiles gives null when the path can't be listed, and that root then adds
                // nothing.
                for (File f : files == null ? new File[0] : files) {
                    if (f.getName().endsWith(".class")) {
                        names.add(packageName + "." + f.getName().substring(0, f.getName().length() - 6));
                    }
                }
            }
        }
        return names;
    }
}

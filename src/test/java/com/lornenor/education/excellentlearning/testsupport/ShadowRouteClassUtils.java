/*
 * Stands in for ARouter's ClassUtils.getFileNameByPackageName under Robolectric. It asks the test
 * class loader for every class-path root that holds the package's directory, whether a classes
 * folder or a jar. It then collects the fully qualified names of the classes lying directly in
 * that package. Classes in subpackages are left out, and any root that is neither a file nor a jar
 * URL is skipped.
 */
package com.lornenor.education.excellentlearning.testsupport;

import android.content.Context;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter finds its generated route tables by reading the app's dex files, which Robolectric has none of:
 * here the same classes are listed from the class path.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowRouteClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        // A set, because the same class may be found on more than one root and should be listed
        // once.
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        // getResources returns every root holding this path, so classes spread over a folder and a
        // jar are all found.
        Enumeration<URL> roots = ShadowRouteClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if (root.getProtocol().equals("file")) {
                // The URL path is percent-encoded (a space is %20), so it is decoded before use as
                // a file path. listFiles gives null when the path can't be listed, and the next
                // line turns that into an empty array.
                File[] files = new File(URLDecoder.decode(root.getPath(), "UTF-8")).listFiles();
                for (File f : files == null ? new File[0] : files) {
                    if (f.getName().endsWith(".class")) {
                        // For example "Foo.class" in package "p" gives "p.Foo". Subfolders are
                        // skipped because their names lack the .class suffix.
                        names.add(packageName + "." + f.getName().replace(".class", ""));
                    }
                }
            } else if (root.getProtocol().equals("jar")) {
                // A jar URL's path looks like "file:/x/y.jar!/p/q". Dropping the leading "file:"
                // and everything from "!" on leaves "/x/y.jar".
                String jar = URLDecoder.decode(root.getPath().replaceFirst("^file:", "").replaceFirst("!.*", ""), "UTF-8");
                try (JarFile file = new JarFile(jar)) {
                    for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        // With path "p/q", the entry "p/q/Foo.class" is kept, but
                        // "p/q/r/Foo.class" has another '/' after the prefix, so it is skipped.
                        if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                            names.add(name.replace('/', '.').replace(".class", ""));
                        }
                    }
                }
            }
        }
        return names;
    }
}

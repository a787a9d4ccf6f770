/*
 * Probes once, at class load, which classes exist and caches the answers in static fields that the
 * getters read.
 */
package alnolia;

public abstract class PlatformDetector {
    public static final Class memoryClass;
    public static final boolean robolectricPresent;

    static {
        // Runs once, when the class is initialized, so later calls reuse these results.
        Class<?> loadClassOrNull = loadClassOrNull("libcore.io.Memory");
        memoryClass = loadClassOrNull;
        robolectricPresent = loadClassOrNull("org.robolectric.Robolectric") != null;
    }

    public static Class loadClassOrNull(String str) {
        try {
            return Class.forName(str);
        } catch (Throwable th) {
            return null;
        }
    }

    // True on a real Android runtime, false under Robolectric
    public static boolean isAndroidRuntime() {
        Class<?> cls = memoryClass;
        // For example, with Memory loaded and Robolectric also present this returns false.
        return (cls == null || robolectricPresent) ? false : true;
    }

    public static Class getMemoryClass() {
        return memoryClass;
    }
}

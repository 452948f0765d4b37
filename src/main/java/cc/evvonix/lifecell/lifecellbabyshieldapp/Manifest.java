/*
 * Holds permission names as static string constants: one permission specific to this app and the
 * platform permission for writing to external storage.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="cc.evvonix.lifecell.lifecellbabyshieldapp.permission.C2D_MESSAGE";
        public static final String WRITE_EXTERNAL_STORAGE="android.permission.WRITE_EXTERNAL_STORAGE";
    }
}

/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package fendenix.laradioplus;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="fendenix.laradioplus.permission.C2D_MESSAGE";
    }
}

/*
 * Plain mutable static fields with no locking. isVip() just returns the field, and all three
 * fields start at their not-yet-known values.
 */
package configs;

/** The user's membership state, as the membership server last answered it. */
public class Constants {
    public static boolean isVip = false;
    /** Membership expiry time in milliseconds. */
    public static long vipTime = 0;
    /** True once the membership state is known. */
    public static boolean canShow = false;

    public static boolean isVip() {
        return isVip;
    }
}

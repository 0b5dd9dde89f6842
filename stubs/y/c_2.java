/* Stand-in for the speed-test SDK's collection helper (the SDK can't be had here; see README). */
package y;

import java.util.Collection;

public class c_2 {
    /** Whether the collection is null or empty. */
    public static boolean a(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

/*
 * Treats a null list the same as an empty one.
 */
package zenlaRen.util;

import java.util.List;

public class Utils {

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}

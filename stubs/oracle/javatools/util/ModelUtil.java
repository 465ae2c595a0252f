// Stand-in for the host IDE's type oracle.javatools.util.ModelUtil.
package oracle.javatools.util;

import java.util.Objects;

public class ModelUtil {
    public static boolean hasLength(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}

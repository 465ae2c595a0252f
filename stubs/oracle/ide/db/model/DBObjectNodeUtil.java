// Stand-in for the host IDE's type oracle.ide.db.model.DBObjectNodeUtil.
package oracle.ide.db.model;

import oracle.ide.model.Element;

public class DBObjectNodeUtil {
    /**
     * The element itself when it is of the given type, else null.
     */
    public static Element getElementOfType(Element element, Class<?> type) {
        return type.isInstance(element) ? element : null;
    }
}

// Stand-in for the host IDE's type oracle.javatools.db.DBCore.
package oracle.javatools.db;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one shared instance per class.
 */
public class DBCore {
    private static final DBCore INSTANCE = new DBCore();

    private final Map<Class<?>, Object> m_instances = new HashMap<Class<?>, Object>();

    public static DBCore getInstance() {
        return INSTANCE;
    }

    public synchronized Object get(Class<?> cls) {
        return m_instances.get(cls);
    }

    public synchronized void put(Object obj) {
        m_instances.put(obj.getClass(), obj);
    }
}

// Stand-in for the host IDE's type oracle.javatools.db.DBLog.
package oracle.javatools.db;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DBLog {
    public static Logger getLogger() {
        return Logger.getLogger("oracle.javatools.db");
    }

    public static Logger getLogger(Object obj) {
        return getLogger(obj.getClass());
    }

    public static Logger getLogger(Class<?> cls) {
        return Logger.getLogger(cls.getName());
    }

    public static Level getTraceLogLevel() {
        return Level.FINE;
    }
}

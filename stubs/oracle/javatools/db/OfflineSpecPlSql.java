// Stand-in for the host IDE's offline PL/SQL object with a spec and a body (package, type).
package oracle.javatools.db;

import oracle.javatools.db.plsql.PlSqlInterrogator;

public class OfflineSpecPlSql extends OfflinePlSql implements SpecPlSql {
    private final String m_bodySource;

    public OfflineSpecPlSql(String type, String name, String source, String bodySource) {
        super(type, name, source);
        m_bodySource = bodySource;
    }

    public String getBodySource() {
        return m_bodySource;
    }

    public PlSqlInterrogator getBodySourceInterrogator() {
        return PlSqlInterrogator.findOrCreate(m_bodySource);
    }
}

// Stand-in for the host IDE's offline PL/SQL object (procedure, function, trigger): holds its source text.
package oracle.javatools.db;

import oracle.javatools.db.plsql.PlSqlInterrogator;

public class OfflinePlSql extends OfflineObject implements PlSql {
    private final String m_source;

    public OfflinePlSql(String type, String name, String source) {
        super(type, name);
        m_source = source;
    }

    public String getSource() {
        return m_source;
    }

    public PlSqlInterrogator getSourceInterrogator() {
        return PlSqlInterrogator.findOrCreate(m_source);
    }
}

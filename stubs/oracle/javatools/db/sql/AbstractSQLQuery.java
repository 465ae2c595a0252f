// Stand-in for the host IDE's type oracle.javatools.db.sql.AbstractSQLQuery.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObjectProvider;

public abstract class AbstractSQLQuery extends SQLFragment {
    AbstractSQLQuery(DBObjectProvider provider, String schemaName) {
        super("SQLQuery", null, null);
        m_provider = provider;
        m_schemaName = schemaName;
    }
}

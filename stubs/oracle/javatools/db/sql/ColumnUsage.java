// Stand-in for the host IDE's type oracle.javatools.db.sql.ColumnUsage: a column of a query's relation.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObjectID;

public class ColumnUsage extends SQLFragment {
    private final DBObjectID m_columnID;

    ColumnUsage(String sqlText, DBObjectID columnID) {
        super("ColumnUsage", sqlText, columnID);
        m_columnID = columnID;
    }

    public DBObjectID getObjectID() {
        return m_columnID;
    }
}

// Stand-in for the host IDE's type oracle.javatools.db.sql.RelationUsage: a table or view named in a query.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;

public class RelationUsage extends SQLFragment {
    private final String m_sqlText;
    private final DBObject m_relation;

    RelationUsage(String sqlText, DBObject relation) {
        super("RelationUsage", sqlText, relation == null ? null : relation.getID());
        m_sqlText = sqlText;
        m_relation = relation;
    }

    /**
     * The relation as written, each part in the provider's external form.
     */
    public String getSQLText() {
        return m_sqlText;
    }

    public DBObjectID getObjectID() {
        return m_relation == null ? null : m_relation.getID();
    }

    DBObject getRelation() {
        return m_relation;
    }
}

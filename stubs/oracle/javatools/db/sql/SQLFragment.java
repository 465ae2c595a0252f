// Stand-in for the host IDE's type oracle.javatools.db.sql.SQLFragment: a part of a SQL query, itself a DBObject.
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.NameBasedID;

public class SQLFragment implements DBObject {
    private final String m_type;
    private final String m_name;
    private SQLFragment m_parent;
    private final List<SQLFragment> m_owned = new ArrayList<SQLFragment>();
    private final DBObjectID m_referenceID;
    /**
     * Set on the query only; its fragments take theirs from it.
     */
    protected DBObjectProvider m_provider;
    protected String m_schemaName;

    SQLFragment(String type, String name, DBObjectID referenceID) {
        m_type = type;
        m_name = name;
        m_referenceID = referenceID;
    }

    <T extends SQLFragment> T add(T kid) {
        ((SQLFragment) kid).m_parent = this;
        m_owned.add(kid);
        return kid;
    }

    public String getType() {
        return m_type;
    }

    public String getName() {
        return m_name;
    }

    public DBObject getParent() {
        return m_parent;
    }

    /**
     * A name-based ID under the query, with the query's provider.
     */
    public DBObjectID getID() {
        if (m_parent == null) {
            NameBasedID id = new NameBasedID(m_type, m_schemaName, m_name);
            id.setProvider(m_provider);
            return id;
        }
        BaseObjectID parentID = (BaseObjectID) m_parent.getID();
        NameBasedID id = new NameBasedID(m_type, m_name, parentID);
        id.setProvider(parentID.getProvider());
        return id;
    }

    public DBObject[] getOwnedObjects() {
        return m_owned.toArray(new DBObject[0]);
    }

    /**
     * The ID of the object that a usage points at.
     */
    public DBObjectID[] getReferenceIDs() {
        return m_referenceID == null ? new DBObjectID[0] : new DBObjectID[] { m_referenceID };
    }
}

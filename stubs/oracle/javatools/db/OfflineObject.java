// Stand-in for the host IDE's offline database objects: one plain class backs tables, views, columns, constraints and the like.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.List;

public class OfflineObject implements SchemaObject {
    private final String m_type;
    private final String m_name;
    private Schema m_schema;
    private OfflineObject m_parent;
    private final List<OfflineObject> m_owned = new ArrayList<OfflineObject>();
    private final List<DBObjectID> m_referenceIDs = new ArrayList<DBObjectID>();
    private DBObjectID m_referencedKey;

    public OfflineObject(String type, String name) {
        m_type = type;
        m_name = name;
    }

    /**
     * Adds an owned object, such as a column or constraint, and returns it.
     */
    public <T extends OfflineObject> T add(T kid) {
        ((OfflineObject) kid).m_parent = this;
        m_owned.add(kid);
        return kid;
    }

    public void addReferenceID(DBObjectID id) {
        m_referenceIDs.add(id);
    }

    /**
     * The key a foreign key references; it counts among the reference IDs.
     */
    public DBObjectID getReferencedKey() {
        return m_referencedKey;
    }

    public void setReferencedKey(DBObjectID key) {
        m_referencedKey = key;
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

    public Schema getSchema() {
        return m_parent == null ? m_schema : m_parent.getSchema();
    }

    void setSchema(Schema schema) {
        m_schema = schema;
    }

    public DBObjectID getID() {
        NameBasedID id = m_parent == null ? new NameBasedID(m_type, getSchema().getName(), m_name)
            : new NameBasedID(m_type, m_name, (BaseObjectID) m_parent.getID());
        id.setProvider(getSchema().getProvider());
        return id;
    }

    public DBObject[] getOwnedObjects() {
        return m_owned.toArray(new DBObject[0]);
    }

    public DBObjectID[] getReferenceIDs() {
        List<DBObjectID> ids = new ArrayList<DBObjectID>(m_referenceIDs);
        if (m_referencedKey != null) {
            ids.add(m_referencedKey);
        }
        return ids.toArray(new DBObjectID[0]);
    }
}

// Stand-in for the host IDE's type oracle.javatools.db.NameBasedID.
package oracle.javatools.db;

public class NameBasedID extends BaseObjectID {
    public NameBasedID() {
    }

    public NameBasedID(String type, String schemaName, String name) {
        m_type = type;
        m_schemaName = schemaName;
        m_name = name;
    }

    public NameBasedID(String type, String name, BaseObjectID parentID) {
        m_type = type;
        m_name = name;
        m_parent = parentID;
    }

    public void setType(String type) {
        m_type = type;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setSchema(Schema schema) {
        m_schemaName = schema == null ? null : schema.getName();
    }

    public void setParent(BaseObjectID parent) {
        m_parent = parent;
    }

    /**
     * A top-level ID asks its provider by type, schema and name; a child resolves its parent with
     * the same provider and picks the owned object of its type and name.
     */
    public DBObject resolveID() throws DBException {
        return resolve(this, getProvider());
    }

    private static DBObject resolve(BaseObjectID id, DBObjectProvider pro) throws DBException {
        if (pro == null) {
            throw new DBException("No provider to resolve " + id);
        }
        if (id.getParent() == null) {
            return pro.getObject(id.getType(), pro.getSchema(id.getSchemaName()), id.getName());
        }
        DBObject parent = resolve((BaseObjectID) id.getParent(), pro);
        if (parent != null) {
            for (DBObject kid : parent.getOwnedObjects()) {
                if (kid.getType().equals(id.getType()) && kid.getName().equals(id.getName())) {
                    return kid;
                }
            }
        }
        return null;
    }
}

// Stand-in for the host IDE's type oracle.javatools.db.ReferenceID.
package oracle.javatools.db;

/**
 * A reference to an object of the given type whose target is not loaded.
 */
public class ReferenceID extends BaseObjectID {
    public ReferenceID(String type) {
        m_type = type;
    }

    /**
     * The target is not loaded, so there is nothing to resolve to.
     */
    public DBObject resolveID() {
        return null;
    }
}

// Stand-in for the host IDE's type oracle.javatools.db.CascadeManager.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class CascadeManager {
    private final Collection<? extends DBObject> m_objects;

    /**
     * @param objects the provider's top-level objects, read anew on each call
     */
    public CascadeManager(Collection<? extends DBObject> objects) {
        m_objects = objects;
    }

    /**
     * The IDs of every object, owned objects at any depth included, that refers to the given one.
     */
    public Collection<DBObjectID> listReferers(DBObject obj) {
        Collection<DBObjectID> referers = new ArrayList<DBObjectID>();
        for (DBObject candidate : m_objects) {
            addReferers(candidate, obj.getID(), referers);
        }
        return referers;
    }

    private void addReferers(DBObject candidate, DBObjectID target, Collection<DBObjectID> referers) {
        if (Arrays.asList(candidate.getReferenceIDs()).contains(target)) {
            referers.add(candidate.getID());
        }
        for (DBObject kid : candidate.getOwnedObjects()) {
            addReferers(kid, target, referers);
        }
    }
}

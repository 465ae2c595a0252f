// Stand-in for the host IDE's type oracle.javatools.db.DBObject.
package oracle.javatools.db;

public interface DBObject {
    String getType();

    String getName();

    DBObject getParent();

    DBObjectID getID();

    DBObject[] getOwnedObjects();

    DBObjectID[] getReferenceIDs();
}

// Stand-in for the host IDE's type oracle.javatools.db.DBObjectID.
package oracle.javatools.db;

public interface DBObjectID {
    String getType();

    DBObjectID getParent();

    DBObject resolveID() throws DBException;

    /**
     * Value equality; with checkProvider the IDs must also come from the same provider.
     */
    boolean equals(Object obj, boolean checkProvider);
}

// Stand-in for the host IDE's type oracle.javatools.db.DBUtil.
package oracle.javatools.db;

public class DBUtil {
    /**
     * The top-level schema object that holds the given object.
     */
    public static SchemaObject getSchemaObject(DBObject obj) {
        while (obj != null && obj.getParent() != null) {
            obj = obj.getParent();
        }
        return obj instanceof SchemaObject ? (SchemaObject) obj : null;
    }

    public static String getDBObjectName(DBObjectID id) {
        return id instanceof BaseObjectID ? ((BaseObjectID) id).getName() : null;
    }

    public static DBObjectID getUppermostParent(DBObjectID id) {
        while (id.getParent() != null) {
            id = id.getParent();
        }
        return id;
    }
}

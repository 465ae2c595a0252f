// Stand-in for the host IDE's type oracle.javatools.db.DBObjectProvider.
package oracle.javatools.db;

public interface DBObjectProvider {
    Schema getDefaultSchema() throws DBException;

    Schema getSchema(String name) throws DBException;

    DBObject getObject(String type, Schema schema, String name) throws DBException;

    String getInternalName(String name);

    String getExternalName(String name);

    CascadeManager getCascadeManager();
}

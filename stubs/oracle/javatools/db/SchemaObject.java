// Stand-in for the host IDE's type oracle.javatools.db.SchemaObject.
package oracle.javatools.db;

public interface SchemaObject extends DBObject {
    Schema getSchema();
}

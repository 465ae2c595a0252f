// Stand-in for the host IDE's type oracle.javatools.db.sql.SQLQuery: a SELECT with its relations and columns.
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public class SQLQuery extends AbstractSQLQuery {
    SQLQuery(DBObjectProvider provider, String schemaName) {
        super(provider, schemaName);
    }

    public List<FromObject> getFromObjects() {
        List<FromObject> froms = new ArrayList<FromObject>();
        for (DBObject kid : getOwnedObjects()) {
            if (kid instanceof FromObject) {
                froms.add((FromObject) kid);
            }
        }
        return froms;
    }
}

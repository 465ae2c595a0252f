// Stand-in for the host IDE's type oracle.javatools.db.PlSql.
package oracle.javatools.db;

import oracle.javatools.db.plsql.PlSqlInterrogator;
import oracle.javatools.db.property.Metadata;

public interface PlSql extends SchemaObject {
    String getSource();

    PlSqlInterrogator getSourceInterrogator();

    static boolean isPlSql(String type) {
        return Metadata.getInstance().isTypeOf(PlSql.class, type);
    }
}

// Stand-in for the host IDE's type oracle.javatools.db.sql.SQLQueryBuilderFactory.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public class SQLQueryBuilderFactory {
    public static SQLQueryBuilder createBuilder(DBObjectProvider provider, Schema defaultSchema) {
        return new SQLQueryBuilder(provider, defaultSchema);
    }
}

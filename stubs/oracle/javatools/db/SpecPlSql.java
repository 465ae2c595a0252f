// Stand-in for the host IDE's type oracle.javatools.db.SpecPlSql.
package oracle.javatools.db;

import oracle.javatools.db.plsql.PlSqlInterrogator;

public interface SpecPlSql extends PlSql {
    String getBodySource();

    PlSqlInterrogator getBodySourceInterrogator();
}

// Stand-in for the host IDE's type oracle.javatools.db.sql.SQLQueryException: the text is not a query.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBException;

public class SQLQueryException extends DBException {
    public SQLQueryException(String message) {
        super(message);
    }
}

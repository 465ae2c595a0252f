// Stand-in for the host IDE's type oracle.javatools.db.sql.SQLQueryClauseException: a clause of a built query does not resolve.
package oracle.javatools.db.sql;

public class SQLQueryClauseException extends SQLQueryException {
    public SQLQueryClauseException(String message) {
        super(message);
    }
}

// Stand-in for the host IDE's type oracle.javatools.db.DBException.
package oracle.javatools.db;

public class DBException extends Exception {
    public DBException(String message) {
        super(message);
    }
}

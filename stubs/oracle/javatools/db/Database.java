// Stand-in for the host IDE's type oracle.javatools.db.Database: a provider backed by a live connection.
package oracle.javatools.db;

public interface Database extends DBObjectProvider {
}

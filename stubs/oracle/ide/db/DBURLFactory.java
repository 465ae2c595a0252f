// Stand-in for the host IDE's type oracle.ide.db.DBURLFactory: the URL of a database object's node.
package oracle.ide.db;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;

public class DBURLFactory {
    /**
     * One URL per provider, schema, type, name and part (such as "BODY", or null).
     */
    public static URL getURL(DBObjectProvider provider, SchemaObject object, String part) {
        String path = "/" + provider + "/" + object.getSchema().getName() + "/" + object.getType() + "/"
            + object.getName() + (part == null ? "" : "/" + part);
        try {
            return new URL("file", "", path.replace(' ', '_'));
        } catch (MalformedURLException mue) {
            throw new IllegalStateException(mue);
        }
    }
}

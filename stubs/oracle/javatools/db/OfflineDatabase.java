// Stand-in for the host IDE's offline database: an in-memory provider of schemas and their objects.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OfflineDatabase implements DBObjectProvider {
    private final String m_name;
    private final String m_defaultSchema;
    private final Map<String, Schema> m_schemas = new HashMap<String, Schema>();
    private final List<OfflineObject> m_objects = new ArrayList<OfflineObject>();
    private final CascadeManager m_cascadeManager = new CascadeManager(m_objects);

    public OfflineDatabase(String name, String defaultSchema) {
        m_name = name;
        m_defaultSchema = defaultSchema;
    }

    public String getName() {
        return m_name;
    }

    /**
     * Adds a top-level object to the named schema, creating the schema on first use.
     */
    public <T extends OfflineObject> T add(String schemaName, T obj) {
        obj.setSchema(m_schemas.computeIfAbsent(schemaName, n -> new Schema(n, this)));
        m_objects.add(obj);
        return obj;
    }

    public Schema getDefaultSchema() {
        return getSchema(m_defaultSchema);
    }

    public Schema getSchema(String name) {
        return m_schemas.get(name);
    }

    public DBObject getObject(String type, Schema schema, String name) {
        for (OfflineObject obj : m_objects) {
            if (obj.getSchema() == schema && obj.getType().equals(type) && obj.getName().equals(name)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Unquoted names are stored in upper case; a quoted name is the text inside its quotes.
     */
    public String getInternalName(String name) {
        if (name == null) {
            return null;
        }
        if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
            return name.substring(1, name.length() - 1);
        }
        return name.toUpperCase(Locale.ROOT);
    }

    public String getExternalName(String name) {
        if (name == null || name.matches("[A-Z][A-Z0-9_$#]*")) {
            return name;
        }
        return "\"" + name + "\"";
    }

    public CascadeManager getCascadeManager() {
        return m_cascadeManager;
    }

    public String toString() {
        return m_name;
    }
}

// Stand-in for the host IDE's type oracle.javatools.db.property.Metadata: the model class of each object type.
package oracle.javatools.db.property;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import oracle.javatools.db.OfflineObject;
import oracle.javatools.db.OfflinePlSql;
import oracle.javatools.db.OfflineSpecPlSql;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLQuery;

public class Metadata {
    private static final Metadata INSTANCE = new Metadata();

    private final Map<String, Class<?>> m_types = new HashMap<String, Class<?>>();

    private Metadata() {
        register(OfflineObject.class, "TABLE", "VIEW", "MATERIALIZED VIEW", "SYNONYM", "SEQUENCE",
                 "COLUMN", "CONSTRAINT", "INDEX");
        register(OfflinePlSql.class, "PROCEDURE", "FUNCTION", "TRIGGER");
        register(OfflineSpecPlSql.class, "PACKAGE", "TYPE");
        register(SQLQuery.class, "SQLQuery");
        register(FromObject.class, "FromObject");
        register(RelationUsage.class, "RelationUsage");
        register(ColumnUsage.class, "ColumnUsage");
    }

    private void register(Class<?> cls, String... types) {
        for (String type : types) {
            m_types.put(type, cls);
        }
    }

    public static Metadata getInstance() {
        return INSTANCE;
    }

    public boolean isTypeOf(Class<?> cls, String type) {
        Class<?> typeClass = type == null ? null : m_types.get(type);
        return typeClass != null && cls.isAssignableFrom(typeClass);
    }

    /**
     * A new, modifiable collection of the types whose class is the given one or a subclass.
     */
    public Collection<String> getAllTypes(Class<?> cls) {
        Collection<String> types = new HashSet<String>();
        for (Map.Entry<String, Class<?>> e : m_types.entrySet()) {
            if (cls.isAssignableFrom(e.getValue())) {
                types.add(e.getKey());
            }
        }
        return types;
    }
}

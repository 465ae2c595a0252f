// Stand-in for the host IDE's type oracle.javatools.db.BaseObjectID.
package oracle.javatools.db;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Objects;

/**
 * An ID by type, schema and name under an optional parent. The serialised form lists each level
 * from the top as "type,schema,name" (URL-encoded, "~" for null), levels joined by "/".
 */
public abstract class BaseObjectID implements DBObjectID {
    private static final String NULL = "~";

    protected String m_type;
    protected String m_schemaName;
    protected String m_name;
    protected BaseObjectID m_parent;
    private DBObjectProvider m_provider;

    public String getType() {
        return m_type;
    }

    public String getName() {
        return m_name;
    }

    /**
     * A child without its own schema name has its parent's.
     */
    public String getSchemaName() {
        return m_schemaName == null && m_parent != null ? m_parent.getSchemaName() : m_schemaName;
    }

    public DBObjectID getParent() {
        return m_parent;
    }

    public DBObjectProvider getProvider() {
        return m_provider;
    }

    /**
     * The whole parent chain shares the provider.
     */
    public void setProvider(DBObjectProvider provider) {
        m_provider = provider;
        if (m_parent != null) {
            m_parent.setProvider(provider);
        }
    }

    public boolean equals(Object obj) {
        return equals(obj, false);
    }

    public boolean equals(Object obj, boolean checkProvider) {
        if (!(obj instanceof BaseObjectID)) {
            return false;
        }
        BaseObjectID other = (BaseObjectID) obj;
        return Objects.equals(m_type, other.m_type) && Objects.equals(m_name, other.m_name)
            && Objects.equals(getSchemaName(), other.getSchemaName())
            && Objects.equals(m_parent, other.m_parent)
            && (!checkProvider || m_provider == other.m_provider);
    }

    public int hashCode() {
        return Objects.hash(m_type, getSchemaName(), m_name, m_parent);
    }

    public String toString() {
        String level = encode(m_type) + "," + encode(m_schemaName) + "," + encode(m_name);
        return m_parent == null ? level : m_parent.toString() + "/" + level;
    }

    /**
     * Reads the form that toString writes back into a NameBasedID; null for text it can't read.
     */
    public static BaseObjectID createFromString(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        NameBasedID id = null;
        try {
            for (String level : text.split("/", -1)) {
                String[] parts = level.split(",", -1);
                if (parts.length != 3) {
                    return null;
                }
                NameBasedID child = new NameBasedID(decode(parts[0]), decode(parts[1]), decode(parts[2]));
                child.m_parent = id;
                id = child;
            }
        } catch (IllegalArgumentException iae) {
            return null;
        }
        return id;
    }

    private static String encode(String s) {
        try {
            return s == null ? NULL : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return NULL.equals(s) ? null : URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the host IDE's type oracle.javatools.db.Schema.
package oracle.javatools.db;

public class Schema {
    private final String m_name;
    private final DBObjectProvider m_provider;

    public Schema(String name, DBObjectProvider provider) {
        m_name = name;
        m_provider = provider;
    }

    public String getName() {
        return m_name;
    }

    public DBObjectProvider getProvider() {
        return m_provider;
    }
}

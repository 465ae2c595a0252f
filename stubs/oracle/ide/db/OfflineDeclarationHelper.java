// Stand-in for the host IDE's offline database support: writes an offline database into declaration IDs by name and finds it again.
package oracle.ide.db;

import oracle.ide.Context;
import oracle.javatools.db.OfflineDatabase;
import oracle.jdeveloper.db.dependency.DBObjectDeclarationFactory;

public class OfflineDeclarationHelper extends DBObjectDeclarationFactory.DeclarationHelper<OfflineDatabase> {
    private final OfflineDatabase m_database;

    public OfflineDeclarationHelper(OfflineDatabase database) {
        m_database = database;
    }

    public Class<OfflineDatabase> getProviderClass() {
        return OfflineDatabase.class;
    }

    public OfflineDatabase findProvider(String id, Context context) {
        return m_database.getName().equals(id) ? m_database : null;
    }

    public String toString(OfflineDatabase pro) {
        return pro.getName();
    }
}

// Stand-in for the host IDE's type oracle.ide.db.dialogs.DBEditorFactoryRegistry.
package oracle.ide.db.dialogs;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;

public class DBEditorFactoryRegistry {
    private static final DBEditorFactory FACTORY = new DBEditorFactory();

    /**
     * The editor factory for the object, or null when none edits it.
     */
    public static DBEditorFactory getEditFactory(SchemaObject object, DBObjectProvider provider) {
        return FACTORY.canEditDBObject(object, provider) ? FACTORY : null;
    }
}

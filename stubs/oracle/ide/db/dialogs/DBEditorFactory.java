// Stand-in for the host IDE's type oracle.ide.db.dialogs.DBEditorFactory: opens a database object's editor.
package oracle.ide.db.dialogs;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.SchemaObject;

public class DBEditorFactory {
    /**
     * PL/SQL opens in a code editor instead.
     */
    public boolean canEditDBObject(SchemaObject object, DBObjectProvider provider) {
        return object != null && provider != null && !(object instanceof PlSql);
    }

    public void editDBObject(SchemaObject object, DBObjectProvider provider) {
        System.out.println("Opened editor of " + object.getType() + " " + object.getSchema().getName() + "."
                           + object.getName());
    }

    public void editDBObject(SchemaObject object, DBObjectProvider provider, DBObject child) {
        editDBObject(object, provider);
        System.out.println("  selected " + child.getType() + " " + child.getName());
    }
}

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
        System.out.println(opened(object));
    }

    /**
     * Opens the object's editor with the child, such as a column, selected.
     */
    public void editDBObject(SchemaObject object, DBObjectProvider provider, DBObject child) {
        System.out.println(opened(object) + ", selected " + child.getType() + " " + child.getName());
    }

    private static String opened(SchemaObject object) {
        return "Opened editor of " + object.getType() + " " + object.getSchema().getName() + "." + object.getName();
    }
}

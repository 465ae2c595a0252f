/*
 * Wraps a declaration ID string and caches, at construction, the URL that DBObjectDependencyHelper
 * derives from it. It hands navigation and object-ID parsing back to the helper and to
 * DBObjectDeclarationFactory.
 */
package oracle.jdeveloper.db.dependency;

import java.net.URL;

import oracle.ide.dependency.IdDeclaration;
import oracle.javatools.db.BaseObjectID;
import oracle.jdevimpl.db.dependency.DBObjectDependencyHelper;

/**
 *  A Dependency id which identifies a DBObject.
 */
public class DBObjectDeclaration extends IdDeclaration {
    private final URL m_url;


    /**
     * Instances are created through DBObjectDeclarationFactory.
     */
    DBObjectDeclaration(String id) {
        super(id);
        // Computed once with isBody false. It stays null if the ID's provider or root object
        // cannot be resolved.
        m_url = DBObjectDependencyHelper.getURL(getDeclarationId(), false);
    }
    
    public URL getURL() {
        return m_url;
    }

    public void show() {
        DBObjectDependencyHelper.show(getDeclarationId(), false, null, 0);
    }

    public BaseObjectID getObjectID() {
        // The ID is parsed again on every call, with a null Context. The result may be null.
        return
            DBObjectDeclarationFactory.getInstance().getDBObjectID(null, getDeclarationId());
    }

}

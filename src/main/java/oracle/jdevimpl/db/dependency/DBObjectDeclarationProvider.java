/*
 * Supplies IDE dependency declarations for database objects from three inputs: the single object
 * at the current context, the object behind a node (optionally with everything it owns), and a
 * stored declaration ID string. Context lookups go through
 * DBObjectDependencyHelper.getInfosAtContext. Every declaration is built by
 * DBObjectDeclarationFactory, so both the context path and the ID path rely on the factory's
 * registered helpers.
 */
package oracle.jdevimpl.db.dependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.db.model.DBObjectNode;
import oracle.ide.dependency.Declaration;
import oracle.ide.dependency.IdDeclaration;
import oracle.ide.dependency.IdDeclarationProvider;
import oracle.ide.model.Node;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.jdeveloper.db.dependency.DBObjectDeclaration;
import oracle.jdeveloper.db.dependency.DBObjectDeclarationFactory;

/**
 * Main dependency service provider.<p>
 * 
 * From a selected DBObject, create the Declaration IDs or return the
 * Declarations.
 */
public class DBObjectDeclarationProvider implements IdDeclarationProvider {
    public DBObjectDeclarationProvider() {
        super();
    }

    public boolean canGetDeclaration(Context context) {
        return getContextObjectID(context) != null;
    }
    
    public boolean canGetDeclarations(Context context, Node node) {
        // Accepts any DBObjectNode without checking its provider or whether its object loads.
        // getDeclarations then returns an empty collection when no object is found.
        return node instanceof DBObjectNode;
    }
    
    private BaseObjectID getContextObjectID(Context context) {
        BaseObjectID retval = null;
        List <DBObjectDependencyInfo> infos =
            DBObjectDependencyHelper.getInfosAtContext(context);
        // Only an unambiguous context counts: zero or several infos give null, which
        // canGetDeclaration reports as false.
        if(infos.size() == 1){
            retval = infos.get(0).getContextObjectID();
        }
        return retval;
    }

    public Declaration getDeclaration(Context context) {
        DBObjectDeclaration retval = null;
        // Repeats the context lookup rather than reusing the result from canGetDeclaration.
        BaseObjectID dbid = getContextObjectID(context);
        
        if(dbid != null) {
            retval = DBObjectDeclarationFactory.getInstance().createDeclaration(dbid);
        }
        return retval;
    }

    public Collection<? extends Declaration> getDeclarations(Context context,
                                                             Node node) {
        return getDeclarationsImpl(context, node, true);
    }

    private Collection<? extends Declaration> getDeclarationsImpl(Context context,
                                                                  Node node, 
                                                                  boolean recurse) {
        Collection<DBObjectDeclaration> retval =
            new ArrayList<DBObjectDeclaration>();
        DBObject obj = DBObjectDependencyHelper.getNodeDBObject(context, node);
        if(obj != null){
            DBObjectID id = obj.getID();
            // An ID that is not a BaseObjectID is skipped for the node itself, but the node's
            // owned objects are still walked when recursing.
            if(id instanceof BaseObjectID){
                // create the declaration for the given Node
                retval.add(DBObjectDeclarationFactory.getInstance().createDeclaration((BaseObjectID) id)); 
            }
            if(recurse){
                addOwnedObjectDeclarations(obj, retval);
            }
        }
        return retval;

    }

    public Collection<? extends Declaration> getTopLevelDeclarations(Context context,
                                                                     Node node) {
        // Same as getDeclarations without the owned-object walk, so at most one declaration is
        // returned.
        return getDeclarationsImpl(context, node, false);
    }

    /**
     * Depth-first: each owned object is added before its own children. An object whose ID is not a
     * BaseObjectID is skipped, but its children are still visited. The collection it was given is
     * filled in place and returned.
     */
    private Collection<DBObjectDeclaration> addOwnedObjectDeclarations(DBObject obj, 
                                                              Collection<DBObjectDeclaration> kids){
       for (DBObject kid : obj.getOwnedObjects()) {
           DBObjectID id = kid.getID();
           if(id instanceof BaseObjectID){
               kids.add(DBObjectDeclarationFactory.getInstance().createDeclaration((BaseObjectID) id));
           }
           addOwnedObjectDeclarations(kid, kids);
       }
       return kids;
    }

    public IdDeclaration getDeclaration(Context context,
                                 String id) throws InterruptedException {
        // Builds the declaration without validating the string. The declaration class is decided
        // by parsing the ID for its root type.
        return DBObjectDeclarationFactory.getInstance().createDeclaration(id);
    }

    public boolean canGetDeclaration(Context context, String id) {
        DBObjectDeclarationFactory f = DBObjectDeclarationFactory.getInstance();
        // Checks only that the provider part resolves. The object part is not parsed here.
        return f.getDBObjectProvider(context, id) != null;
    }
}

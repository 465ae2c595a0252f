/*
 * Static utilities that connect declaration IDs to the IDE: navigating to a declared object,
 * building its URL, and reading which database objects the current context points at. Navigation
 * and URL lookup parse IDs through DBObjectDeclarationFactory and resolve them against the live
 * provider. PL/SQL objects open in a source editor at an offset, while other schema objects open
 * in their registered DB editor. Context inspection yields DBObjectDependencyInfo records, and
 * getReferenceInfos walks an object and its owned objects for references.
 */
package oracle.jdevimpl.db.dependency;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.OffsetNavigationPoint;
import oracle.ide.db.DBURLFactory;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.db.model.DBObjectNode;
import oracle.ide.db.model.DBObjectNodeUtil;
import oracle.ide.db.model.DBObjectPlSqlNode;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.navigation.NavigationManager;
import oracle.ide.view.View;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.SchemaObject;
import oracle.jdeveloper.db.dependency.DBObjectDeclaration;
import oracle.jdeveloper.db.dependency.DBObjectDeclarationFactory;

/**
 * Helper for the framework elements of the Data Source Dependency Service.
 */
public class DBObjectDependencyHelper {
    private static Logger getLogger() {
        return DBLog.getLogger(DBObjectDependencyHelper.class);
    }

    public static Workspace findWorkspace(String declarationId) {
        //  All declarations use the active workspace.
        return Ide.getActiveWorkspace();
    }


    public static Project findProject(String declarationId) {
        //  All declarations use the active project.
        return Ide.getActiveProject();
    }
    
    public static void show(final String declarationID, final boolean isBody, 
                            final Integer offset, final int length){
        // doShow always runs on the event dispatch thread. From any other thread it is queued with
        // invokeLater, and this method returns before navigation happens.
        if(SwingUtilities.isEventDispatchThread()){
            doShow(declarationID, isBody, offset, length);
        }else{
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    doShow(declarationID, isBody, offset, length);
                }
            });
        }
    }
    
    public static void doShow(String declarationID, boolean isBody, 
                              Integer offset, int length){
        DBObjectDeclarationFactory factory =
            DBObjectDeclarationFactory.getInstance();
        // Passing a null context lets the factory fall back to a fresh IDE context when parsing
        // the provider.
        DBObjectID id = factory.getDBObjectID(null, declarationID);
        DBObject obj = null;
        SchemaObject so = null;
        try{
            // A declaration ID that doesn't parse resolves to nothing, so nothing is shown.
            obj = id == null ? null : id.resolveID();
            // obj may be a nested element, and so is the schema object it belongs to. Everything
            // that follows branches on so.
            if (obj != null)
                so = DBUtil.getSchemaObject(obj);
        }catch(DBException dbe){
            getLogger().warning("Couldn't go to declaration: " + dbe.getMessage());
            // A resolve failure aborts without any navigation.
            return;
        }

        // PL/SQL goes to its source text and other schema objects go to their editor. When nothing
        // resolved, so is null and nothing happens.
        if ((so instanceof PlSql)) {
            // The URL is for the root object. The BODY variant is used when isBody is true.
            URL url = getURL(declarationID, isBody);
            if (url != null) {
                //  resolve to a node
                Node node = NodeFactory.find(url);
                if(node != null){
                    Context context = Context.newIdeContext(node);
                    // Without a caller-supplied offset, the span comes from the source. For
                    // example, begin 120 and end 180 give offset 120 and length 60. A supplied
                    // offset keeps the caller's length.
                    if(offset == null){
                        int[] beginEnd =
                            PlSqlDependencyHelper.determineOffset((PlSql) so, obj, 
                                                                  isBody);
                        offset = beginEnd[0];
                        length = beginEnd[1] - beginEnd[0]; 
                    }
                    NavigationManager mgr = NavigationManager.getNavigationManager();
                    OffsetNavigationPoint point =
                        new OffsetNavigationPoint(context, offset, length);
                    point.setPreferredEditorType(null);
                    try {
                        // Uses the NavigationManager when one exists and otherwise lets the point
                        // navigate itself. Any failure is logged at SEVERE rather than thrown.
                        if(mgr != null){
                            mgr.navigateTo(point);
                        }else{
                            point.navigate();
                        }
                    } catch (Exception e) {
                        getLogger().log(Level.SEVERE, "Couldn't navigate to source of reference", e);
                    }
                }
            }
        } else if(so !=  null){
            DBObjectProvider pro = factory.getDBObjectProvider(null, declarationID);
            DBEditorFactory editFactory =
                DBEditorFactoryRegistry.getEditFactory(so, pro);
            // Nothing happens when no edit factory is registered for the object, or when the
            // factory declines it.
            if (editFactory != null) {
                if (editFactory.canEditDBObject(so, pro)) {
                    if(so != obj){
                        //  select the right table/column/whatever inside the object
                        editFactory.editDBObject(so, pro, obj);
                    }else{
                        editFactory.editDBObject(so, pro);
                    }
                }
            }
            
        }
    }

    public static URL getURL(String declarationID, boolean isBody) {
        
        DBObjectDeclarationFactory f =
            DBObjectDeclarationFactory.getInstance();
        // Returns null when the ID or provider cannot be parsed, when the root does not resolve,
        // or when resolving throws.
        DBObjectID id = f.getDBObjectID(null, declarationID);
        DBObjectProvider pro = f.getDBObjectProvider(null, declarationID);
        URL retval = null;
        if(id != null && pro != null){
            try{
                DBObjectID lookup = id;
                //  In the case of an object which is owned by a schemaobject
                //  we need to get the ultimate parent
                while(lookup.getParent() != null){
                    lookup = lookup.getParent();
                }
                // The root is resolved rather than id itself, so a nested element yields its
                // container's URL.
                DBObject obj = lookup.resolveID();
                if(obj != null){
                    retval =
                            DBURLFactory.getURL(pro, DBUtil.getSchemaObject(obj), 
                                                isBody ? "BODY" : null);
                }
            }catch(DBException dbe){
                getLogger().warning("Couldn't resolveID to get Declaration URL: " + dbe.getMessage());
            }
        }
        return retval;
    }

    /**
     *  Pull out DBObjectNodes from the contexts's selection if they exist.
     * 
     * @param context Current Context.
     * 
     * @return A Collection of DBObjectNodes.
     */
    public static Collection<DBObjectNode> getDBObjectNodes(Context context){
        Collection<DBObjectNode> nodes = new ArrayList<DBObjectNode>();
        // A null selection gives an empty collection.
        Element[] selection = context.getSelection();
        if(selection != null){
            for (Element elem : selection) {
                DBObjectNode node = (DBObjectNode) DBObjectNodeUtil.getElementOfType(elem, DBObjectNode.class);
                // All or nothing: if any selected element has no DBObjectNode, the whole result is
                // empty, so a mixed selection yields no nodes.
                if(node == null){
                    return Collections.emptyList();
                }
                nodes.add(node);
            }
        }
        return nodes;
    }
    
    public static List<DBObjectDeclaration> getDeclarations(Context context){
        DBObjectDeclarationFactory f =
            DBObjectDeclarationFactory.getInstance();
        List<DBObjectDeclaration> retval = new ArrayList<DBObjectDeclaration>();
        // Produces one declaration per info, in the order the context lookup returns them.
        for (DBObjectDependencyInfo info : getInfosAtContext(context)) {
            DBObjectDeclaration d =
                f.createDeclaration(info.getContextObjectID());
            if(d != null){
                retval.add(d);
            }
        }
        return retval;
    }

    public static DBObjectDependencyInfo getInfoAtContext(Context context){
        DBObjectDependencyInfo retval = null;
        List<DBObjectDependencyInfo> infos = getInfosAtContext(context);
        // Null unless exactly one info is found.
        if(infos.size() == 1){
            retval = infos.get(0);
        }
        return retval;
    }

    
    public static List<DBObjectDependencyInfo> getInfosAtContext(Context context){
        // Defaults find to true, so a PL/SQL caret lookup refines to the specific sub-element.
        return getInfosAtContext(context, true);
    }
    /**
     * Return the DBObjectDependencyInfos for the given context.
     * @param context the current context
     * @param find whether the selection should be refined to find the specific sub-element
     * @return the infos found, or an empty list
     */
    public static List<DBObjectDependencyInfo> getInfosAtContext(Context context, 
                                                                 boolean find) {
        List <DBObjectDependencyInfo> retval = null;
        try {
            View view = context.getView();
            Node node = context.getNode();
            //  If we are using a plsql editor, then get whatever is under the
            //  cursor.  All other editors get the selection (assuming it's db nodes).
            if(view instanceof CodeEditor && node instanceof DBObjectPlSqlNode){
                DBObjectPlSqlNode plsNode = (DBObjectPlSqlNode) node;
                int caretPosition = ((CodeEditor)view).getCaretPosition();
                DBObjectDependencyInfo info =
                    PlSqlDependencyHelper.getDependencyInfo(plsNode,
                                                                 caretPosition,
                                                                 find);
                if(info == null){
                    retval = Collections.emptyList();
                }else{
                    retval = Collections.singletonList(info);
                }
            }else{
                retval = new ArrayList<DBObjectDependencyInfo>();
                for (DBObjectNode objNode : getDBObjectNodes(context)) {
                    DBObjectDependencyInfo info =
                        getInfoForNode(objNode, node);
                    if(info != null){
                        retval.add(info);
                    }
                }
            }
        } catch (Exception catchAll) {
            // Any exception, including a failed cast, is logged and reported as an empty list, so
            // callers always get a list. The empty and singleton lists are immutable, so callers
            // must not add to them.
            getLogger().log(Level.SEVERE, "Error inspecting Context", catchAll);
            retval = Collections.emptyList();
        }
        return retval;
    }

    /**
     * Returns null for an unsupported provider or an unloaded object. When the context's node is a
     * different DB node, that node's object becomes the owner, and the selected node's data
     * becomes the referenced ID if it is a non-reference BaseObjectID.
     */
    private static DBObjectDependencyInfo getInfoForNode(DBObjectNode objNode, Node node){
        DBObjectDependencyInfo retval = null;
        //  make sure the source/target nodes are DBObjectNodes
        //  and are using supported DBProviders
        if(DBObjectDeclarationFactory.getInstance().supportsProvider(objNode.getProvider())){
            DBObject obj = objNode.getDBObject();
            if(obj != null){
                DBObjectDependencyInfo info = new DBObjectDependencyInfo();
                // An ID that is not a BaseObjectID fails this cast, and the catch-all in
                // getInfosAtContext turns that into an empty result.
                info.setContextObjectID((BaseObjectID) obj.getID());
                if(node instanceof DBObjectNode && node != objNode){
                    DBObject nodeObj = ((DBObjectNode) node).getDBObject();
                    if(nodeObj != null){
                        info.setOwningObjectID((BaseObjectID) nodeObj.getID());
                    }
                    //  DB Nodes don't have Contexts, so we use the underlying
                    //  DBObjectID
                    Object data = objNode.getData();
                    //  only use "real" referenced objects in the context object model
                    if(data instanceof BaseObjectID && !(data instanceof ReferenceID)){
                        info.setReferencedObjectID((BaseObjectID) data);
                    }
                }
                retval = info;
            }
        }
        return retval;
    }

    static DBObject getNodeDBObject(Context context, Node node){
        // The context is not used. Any node that is not a DB node gives null.
        if(node instanceof DBObjectNode){
            return ((DBObjectNode) node).getDBObject();
        }
        return null;
    }

    public static Collection<DBObjectDependencyInfo> getReferenceInfos(DBObject obj){
        return getReferenceInfos(obj, false);
    }

    public static Collection<DBObjectDependencyInfo> getReferenceInfos(DBObject obj, boolean useBody){
        // PL/SQL objects are scanned through PlSqlDependencyHelper, reading the body when useBody
        // is true. Other objects use the reference IDs their model records. Objects without a
        // BaseObjectID give an empty list.
        if(obj instanceof PlSql){
            return PlSqlDependencyHelper.getPlSqlReferenceInfos((PlSql)obj,
                                                                 useBody);
        }else if(obj.getID() instanceof BaseObjectID){
            return getDeclReferenceInfos((BaseObjectID) obj.getID(), obj);
        }else{
            return Collections.emptyList();
        }
    }
    
    
    /**
     * Recurses through owned objects while keeping the starting object as owner of every info, so
     * a reference from a nested element is reported against the object the walk began on.
     */
    private static Collection<DBObjectDependencyInfo> getDeclReferenceInfos(BaseObjectID owningObjID, DBObject contextObj){
        Collection<DBObjectDependencyInfo> refs = new ArrayList<DBObjectDependencyInfo>();
        for (DBObjectID refID : contextObj.getReferenceIDs()) {
            // References that are not BaseObjectIDs are dropped, and so are all references of an
            // element whose own ID is not a BaseObjectID.
            if (contextObj.getID() instanceof BaseObjectID && refID instanceof BaseObjectID) {
                DBObjectDependencyInfo info = new DBObjectDependencyInfo();
                info.setOwningObjectID(owningObjID);
                info.setContextObjectID((BaseObjectID) contextObj.getID());
                info.setReferencedObjectID((BaseObjectID) refID);
                refs.add(info);
            }
        }
        // Children are walked even when the parent's ID is not a BaseObjectID.
        for (DBObject kid : contextObj.getOwnedObjects()) {
            refs.addAll(getDeclReferenceInfos(owningObjID, kid));
        }
        return refs;
    }
    
}

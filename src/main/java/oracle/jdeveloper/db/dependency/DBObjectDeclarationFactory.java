/*
 * Singleton kept in DBCore that turns a provider plus object names or IDs into declaration ID
 * strings, and turns those strings back into providers and BaseObjectIDs. Converting a provider to
 * its string is delegated to registered DeclarationHelpers, which are consulted in registration
 * order. Every createDeclaration overload ends in createDeclarationImpl, which chooses
 * PlSqlDeclaration when the top-level object's type is PL/SQL. Helpers have to be registered
 * before IDs are built, because getProviderBase throws when no helper supports the provider.
 */
package oracle.jdeveloper.db.dependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBCore;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.util.ModelUtil;

/**
 * Handles DBObject DependencyID creation.
 * 
 * There is a two step process:
 * <ol>
 * <li> The DBObjectProvider is converted to a string by the registered
 *    DeclarationHelper that supports it.
 * <li> The DBObjectID is converted to a name based ID and serialized to a
 *    string using BaseObjectID.toString()
 * </ol>
 * 
 * So Declaration IDs are of the format:
 * 
 * <b>&lt;provider string&gt;</b>::<b>&lt;objectID.toString&gt;</b>
 * 
 * If no schema name is given, the default schema of the provider is used.
 */
public final class DBObjectDeclarationFactory {
    /**
     * Parsing splits on the first occurrence only, using limit 2, so the object part keeps any
     * later separators.
     */
    private final static String SEP = "::";
    /**
     * Looks the factory up by class in DBCore, creating and storing one on first use so that every
     * caller shares one helper list.
     */
    public static DBObjectDeclarationFactory getInstance() {
        DBObjectDeclarationFactory factory = 
          (DBObjectDeclarationFactory) DBCore.getInstance().get(DBObjectDeclarationFactory.class);
        if(factory == null){
            factory = new DBObjectDeclarationFactory();
            DBCore.getInstance().put(factory);
        }
        return factory;
    }
    
    //  A collection of Helper impls, each used to convert a provider to and
    //  from a string
    private final Collection<DeclarationHelper> m_helpers = new ArrayList<DeclarationHelper>();
    
    private DBObjectDeclarationFactory(){
    }
    
    /**
     * Passes the known type straight through, so createDeclarationImpl does not have to parse the
     * new ID again to choose the declaration class.
     */
    public DBObjectDeclaration createDeclaration(DBObjectProvider pro, String schemaName,
                                                 String type, String name) {
        String declarationId = createDeclarationId(pro, schemaName, type, name);
        return createDeclarationImpl(declarationId, type);
    }
    
    /**
     * The child is wrapped as a NameBasedID whose parent is the top-level object. The class is
     * still chosen from type, not childType.
     */
    public DBObjectDeclaration createDeclaration(DBObjectProvider pro, String schemaName,
                                                 String type, String name,
                                                 String childType, String childName) {
        String declarationId =
            createDeclarationId(pro, schemaName, type, name, childType, childName);
        return createDeclarationImpl(declarationId, type);
    }
    
    public DBObjectDeclaration createDeclaration(BaseObjectID id) {
        String declarationId = createDeclarationId(id);
        // find the top-level-est parent (the schema object)
        DBObjectID topID = id;
        // The declaration class depends on the root type, so a PL/SQL element nested inside a
        // package resolves to the package's type.
        while(topID.getParent() != null){
            topID = topID.getParent();
        }
        return createDeclarationImpl(declarationId, topID.getType());
    }
    
    public DBObjectDeclaration createDeclaration(String declarationId) {
        // No type is known here, so createDeclarationImpl works it out by parsing the ID.
        return createDeclarationImpl(declarationId, null);
    }
        
    private DBObjectDeclaration createDeclarationImpl(String declarationId,
                                                      String type){
        // Only when the caller gave no type: the ID is parsed and walked to its root. If parsing
        // yields nothing, type stays null.
        if(type == null){
            DBObjectID topID = getDBObjectID(null, declarationId);
            if(topID != null){
                //  find the top-level-est parent (the schema object)
                //  DI as for PlSql elements inside each other
                while(topID.getParent() != null){
                    topID = topID.getParent();
                }
                type = topID.getType();
            }
        }
        DBObjectDeclaration decl;
        // A PL/SQL root gets a PlSqlDeclaration, which also acts as a SourceDeclaration with
        // workspace, project and offsets. Everything else gets the plain class.
        if(PlSql.isPlSql(type)){
            decl = new PlSqlDeclaration(declarationId);
        }else{
            decl = new DBObjectDeclaration(declarationId);
        }
        return decl;
    }
    
    
    public String createDeclarationId(DBObjectProvider pro, String schemaName, String type,
                                      String name) {
        return createDeclarationId(pro, schemaName, type, name, null, null);
    }
    
    public String createDeclarationId(DBObjectProvider pro, String schemaName, String type,
                                      String name, String childType, String childName) {
        // An empty schema name is replaced by the provider's default schema, so the same object
        // yields the same ID whether or not the caller named its schema.
        schemaName = checkSchemaName(pro, schemaName);
        NameBasedID id = new NameBasedID(type, schemaName, name);
        // childName is used only when childType is non-null.
        if(childType != null){        
            id = new NameBasedID(childType, childName, id);
        }
        return createDeclarationId(pro, id);
    }

    /**
     *  If a schema name has not been specified, use the default schema name
     *  in the declaration ID.
     */
    private String checkSchemaName(DBObjectProvider pro, String schemaName){
        String retval = schemaName;
        // When the name has no length, the default schema is looked up. If that lookup throws or
        // returns null, the original name is kept and only a warning is logged.
        if(!ModelUtil.hasLength(schemaName)){
            try{
                Schema s = pro.getDefaultSchema();
                if(s != null){
                    retval = s.getName();
                }
            }catch(DBException dbe){
                DBLog.getLogger(this).log(Level.WARNING, "Couldn't determine default schema: " + dbe.getMessage());
            }
        }
        return retval;
    }
    
    public String createDeclarationId(BaseObjectID id){
        // Uses the provider carried by the ID itself. A null provider makes getProviderBase throw
        // IllegalStateException.
        return createDeclarationId(id.getProvider(), id);
    }
    
    public String createDeclarationId(DBObjectProvider pro, DBObjectID id) {
        // The provider string is built first, so a null or unsupported provider throws before the
        // ID is examined. For example, provider string "conn" and object text "T" give "conn::T".
        String base = getProviderBase(pro) + SEP;
        id = ensureNameBased(id);
        // ensureNameBased returns null for an ID it cannot convert, so that case gives a null
        // declaration ID rather than an exception.
        if(id instanceof BaseObjectID){
            return base + id.toString();
        }
        return null;
    }

    /**
     * A NameBasedID is returned unchanged. Any other ID is resolved to its live object and rebuilt
     * by name. A null input, an unresolved object or a DBException all give null.
     */
    private DBObjectID ensureNameBased(DBObjectID id){
        DBObjectID retval = null;
        if(id instanceof NameBasedID){
            retval = id;
        }else if(id != null){
            //  If we got given a reference object, convert it to a name based
            //  id so it can be reused
            try{
                DBObject obj = id.resolveID();
                if(obj != null){
                    retval = createNameBasedID(obj);
                }
            }catch(DBException dbe){
                DBLog.getLogger(this).log(Level.WARNING, "Error resolving ID for dependency: " + dbe.getMessage());
            }
        }
        return retval;
    }

    /**
     * Recursively copies the type and name, the schema for SchemaObjects, and a parent chain built
     * the same way, so the ID mirrors the object's whole ownership path.
     */
    private NameBasedID createNameBasedID(DBObject obj){
        NameBasedID id = new NameBasedID();
        id.setType(obj.getType());
        id.setName(obj.getName());
        if(obj instanceof SchemaObject){
            id.setSchema(((SchemaObject) obj).getSchema());
        }
        DBObject parent = obj.getParent();
        if(parent != null){
            id.setParent(createNameBasedID(parent));
        }
        return id;
    }

    public DBObjectProvider getDBObjectProvider(Context context, String declarationID) {
        DBObjectProvider pro = null;
        if(declarationID != null){
            // Only bits[0] is used here. An ID without the separator is therefore treated entirely
            // as a provider string.
            String[] bits = declarationID.split(SEP, 2);
            pro = providerFromString(bits[0], context);
        }
        return pro;
    }

    public BaseObjectID getDBObjectID(Context context, String declarationID) {
        BaseObjectID id = null;
        if(declarationID != null){
            String[] bits = declarationID.split(SEP, 2);
            DBObjectProvider pro = providerFromString(bits[0], context);
            // The object part is parsed independently of the provider lookup. The provider is
            // attached even when it is null.
            id = BaseObjectID.createFromString(bits[1]);
            if(id != null){
                    id.setProvider(pro);
            }
        }
        return id;
    }

    /**
     * Try to find the DBObjectProvider pulled out of the given DBObjectDependencyID.
     * 
     * @param context The context.
     * @param id The DBObjectDependencyID.
     * 
     * @return A DBObjectProvider, if it can be found. <code>null</code> otherwise.
     */
    private DBObjectProvider providerFromString(String id, Context context){
        DBObjectProvider retval = null;
        // With no context and the IDE running, a fresh IDE context is handed to the helpers.
        // Outside the IDE, null is passed through.
        if (context == null && Ide.isRunning())
            context = Context.newIdeContext();

        // The first non-null result wins, so registration order decides between helpers that could
        // both recognise the same string.
        for (DeclarationHelper helper : m_helpers) {
            retval = helper.findProvider(id, context);
            if (retval != null) {
                break;
            }
        }
        return retval;
    }

    private DeclarationHelper getHelper(DBObjectProvider pro){
        DeclarationHelper retval = null;
        if(pro != null){
            for (DeclarationHelper helper : m_helpers) {
                // isAssignableFrom also matches subclasses of a helper's provider class. The first
                // match in registration order is used.
                if(helper.getProviderClass().isAssignableFrom(pro.getClass())){
                    retval = helper;
                    break;
                }
            }
        }
        return retval;
    }
    
    public boolean supportsProvider(DBObjectProvider pro){
        return getHelper(pro) != null;
    }
    
    /**
     * Precondition for building any ID: the provider must be non-null and handled by a registered
     * helper. Otherwise IllegalStateException is thrown.
     */
    private String getProviderBase(DBObjectProvider pro){
        if(pro == null){
            throw new IllegalStateException("Cannot create a dependency ID without a DBObjectProvider");
        }
        DeclarationHelper helper = getHelper(pro);
        if(helper == null){
            throw new IllegalStateException("DBObjectProvider not supported for dependency IDs.");
        }
        return helper.toString(pro);
    }
    
    public void registerHelper(DeclarationHelper helper) {
        // There is no duplicate check, so registering twice adds the helper twice.
        // unregisterHelper removes one occurrence.
        m_helpers.add(helper);
    }
    
    public void unregisterHelper(DeclarationHelper helper) {
        m_helpers.remove(helper);
    }

    /**
     * A helper's toString output is exactly what providerFromString later hands to findProvider,
     * so each helper pairs the two directions for its provider class.
     */
    public static abstract class DeclarationHelper <T extends DBObjectProvider>
    {
        public abstract Class<T> getProviderClass();
        public abstract T findProvider(String id, Context context);
        public abstract String toString(T pro);
    }

}

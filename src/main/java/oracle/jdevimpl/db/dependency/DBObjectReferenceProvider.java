/*
 * Answers the IDE's reference queries for database objects in three ways: the single reference
 * under a caret context, every reference made from a node's object, and every object that refers
 * to a given declaration. The forward lookups take DBObjectDependencyInfo records from
 * DBObjectDependencyHelper and turn each into a reference through createReference, which builds a
 * PlSqlReference when the owner's topmost parent is a PL/SQL type and the target is not a schema.
 * The reverse lookup resolves the declaration, walks it and its owned objects to collect referers
 * from the provider's CascadeManager, and wraps each one in ReferenceWrapper. ReferenceWrapper
 * climbs out of SQL fragments and guesses which property holds the reference.
 */
package oracle.jdevimpl.db.dependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import oracle.ide.Context;
import oracle.ide.db.model.DBObjectNode;
import oracle.ide.db.model.DBObjectPlSqlNode;
import oracle.ide.dependency.Declaration;
import oracle.ide.dependency.ProgressIndicator;
import oracle.ide.dependency.Reference;
import oracle.ide.dependency.ReferenceProvider;
import oracle.ide.dependency.Scope;
import oracle.ide.model.Node;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.CascadeManager;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.db.property.PropertyIterator;
import oracle.javatools.db.sql.SQLFragment;
import oracle.jdeveloper.db.dependency.DBObjectDeclaration;
import oracle.jdeveloper.db.dependency.DBObjectDeclarationFactory;

/**
 * This class provides <code>DBObjectReference</code> instances for contexts and 
 * for declarations
 */
public class DBObjectReferenceProvider implements ReferenceProvider {
    public DBObjectReferenceProvider() {
    }

    /**
     * Returns <code>true</code> if this provider can provide a reference for 
     * one or more of the <code>Node</code>s in the <code>Context</code>
     *
     * @param context
     * @return
     */
    public boolean canGetReference(Context context) {
        // Runs the full getReference lookup just to answer yes or no, and counts any exception as
        // no. Every call therefore costs as much as fetching the reference.
        Reference ref = null;
        try {
            ref = getReference(context);
        } catch (Exception ex) {
            // FIXME: consume for now
        }
        
        return ref != null;
    }

    /**
     * Returns <code>true</code> if this provider can provide references for the <code>Node</code>
     *
     * @param context
     * @param node
     * @return
     */
    public boolean canGetReferences(Context context, Node node) {
        // Only the node type is checked, so getReferences may still return an empty collection for
        // a node accepted here.
        return (node instanceof DBObjectNode);
    }

    /**
     * Returns <code>true</code> if this provider can provide references to a 
     * <code>Declaration</code> using a <code>Scope</code> in the
     * supplied <code>Context</code>
     *
     * @param context
     * @param scope
     * @param declaration
     * @return
     */
    public boolean canFindReferences(Context context, Scope scope, Declaration declaration) {
        // Only the declaration type is checked; the context and scope are not used.
        return (declaration instanceof DBObjectDeclaration);
    }

    /**
     * Return the <code>DBObjectReference</code> instance for the current <code>Context</code>
     *
     * @param context
     * @return
     */
    public Reference getReference(Context context) {
        DBObjectReference ref = null;
        
        // The result is null when no dependency info exists at the context or the info has no
        // referenced object.
        DBObjectDependencyInfo info = DBObjectDependencyHelper.getInfoAtContext(context);
        if(info != null && info.getReferencedObjectID() != null) {
            ref = this.createReference(info);
        }
        
        return ref;
    }

   /**
     * For a <code>DBObjectNode</code> in a <code>Context</code> determine all
     * references to other <code>DBObjectID</code>s.
     *
     * @param context
     * @param node
     * @return a <code>Collection</code> of <code>DBObjectReference</code>s
     */
   public Collection<? extends Reference> getReferences(Context context, Node node) {
       // An ArrayList is always returned, which the cast in the recursive call below depends on.
       Collection<DBObjectReference> retval = new ArrayList<DBObjectReference>();

       DBObject obj = DBObjectDependencyHelper.getNodeDBObject(context, node);
       if(obj != null) {
           
           // For a PL/SQL node, the body flag selects whether the spec or the body text is scanned
           // for references.
           boolean useBody = false;
           
           if(node instanceof DBObjectPlSqlNode) {
               useBody = ((DBObjectPlSqlNode)node).isBody();
           }

           Collection<DBObjectDependencyInfo> infos;
           // Only PlSql objects use the body-aware overload; other objects are scanned as a whole.
           if(obj instanceof PlSql) {
               infos = DBObjectDependencyHelper.getReferenceInfos(obj, useBody);
           } else {
               infos = DBObjectDependencyHelper.getReferenceInfos(obj);
           }

           // createReference returns null when an info has no context object id, and that value is
           // added as is.
           for(DBObjectDependencyInfo info : infos) {
               DBObjectReference ref = this.createReference(info);
               retval.add(ref);
           }
           
           // For a spec node, the first child node is taken as its body, and that child's
           // references are appended through a recursive call that treats it like any other node.
           if(node instanceof DBObjectPlSqlNode && !useBody) {
               if(node.getChildren().hasNext()) {
                   Node bodyNode = (Node)node.getChildren().next();
                   retval.addAll((ArrayList)getReferences(context, bodyNode));
               }
           }

       }
       
       return retval;
    }
    
   /**
     * Returns a <code>DBObjectReference</code> for valid owning and referenced objects in the 
     * <code>DBObjectDependencyInfo</code>
     *
     * @param info
     * @return
     */
    private DBObjectReference createReference(DBObjectDependencyInfo info) {

        // The context id is used as the owner, and it defaults to the owning id when no separate
        // context was set.
        return this.createReference(info.getContextObjectID(), info.getReferencedObjectID(), info);
    }
    
    /**
     * @param objID
     * @param refID
     * @param info
     * @return
     */
    private DBObjectReference createReference(BaseObjectID objID, BaseObjectID refID, DBObjectDependencyInfo info) {
        DBObjectReference retval = null;
        
        if(objID != null) {
            // PL/SQL status is judged by the topmost parent, so an id nested inside a PL/SQL
            // object also gets source offsets.
            boolean plsql = Metadata.getInstance().isTypeOf(PlSql.class, DBUtil.getUppermostParent(objID).getType());
            // refID must be non-null here. A reference to a schema always gets a plain
            // DBObjectReference, because there is no source position to point at.
            if(plsql && !"SCHEMA".equals(refID.getType())) { // there are no meaningful offsets w.r.t a specific SCHEMA reference 
                // The info is null on the findReferences path, so those references count as spec
                // references and leave their offsets to be computed later.
                boolean isBody = info != null && info.isBody();
                retval = new PlSqlReference(objID, refID, isBody);
                if(info != null) {
                    int offset = info.getStartOffset();
                    // An offset of zero or less is left unset, so PlSqlReference computes it on
                    // demand through PlSqlDependencyHelper.
                    if(offset > 0) {
                        ((PlSqlReference)retval).setStartOffset(offset);
                    }
                }
            } else {
                retval = new DBObjectReference(objID, refID);
            }
        }
        
        return retval;
    }

    /**
     * Returns a <code>Collection</code> of References to the given <code>Declaration</code>
     *
     * @param context
     * @param scope
     * @param declaration
     * @param progress
     * @return
     */
   public Collection<? extends Reference> findReferences(Context context, Scope scope, Declaration declaration,
                                                         ProgressIndicator progress) {
       Collection<DBObjectReference> retval = new ArrayList<DBObjectReference>();

       // Any other kind of declaration produces an empty collection.
       if((declaration instanceof DBObjectDeclaration)) {
           DBObjectDeclarationFactory factory = DBObjectDeclarationFactory.getInstance();
           String declarationID = ((DBObjectDeclaration)declaration).getDeclarationId();
           DBObjectID id = factory.getDBObjectID(context, declarationID);
           DBObject obj;
           try {
               // An id that cannot be found or resolved, including one that throws DBException,
               // leads to an empty result.
               obj = id == null ? null : id.resolveID();
           } catch (DBException e) {
               obj = null; // quiesce
           }

           if (obj != null) {
                DBObjectProvider pro = factory.getDBObjectProvider(context, declarationID);
                CascadeManager som = pro.getCascadeManager();
                // ReferenceWrapper does not override equals or hashCode, so this set keeps every
                // wrapper; duplicates are removed later by the retval.contains check.
                Collection<ReferenceWrapper> referers = new HashSet<ReferenceWrapper>();
                // The declaration's own object is passed as the top of the hierarchy, so
                // references from inside it are excluded.
                this.getReferers(obj, som, referers, obj);                                                                                              
                if (referers != null) {
                    for (ReferenceWrapper r : referers) {
                        // Self-references and ids that are not BaseObjectIDs are skipped.
                        if (id instanceof BaseObjectID && r.m_reference instanceof BaseObjectID && !id.equals(r.m_reference, true)) {
                            // The referer becomes the owner and the declaration becomes the
                            // target; a null info means no preset offsets.
                            DBObjectReference ref = this.createReference((BaseObjectID)r.m_reference, (BaseObjectID)id, null);
                            ref.setPropertyName(r.guessPropertyName());
                            // Duplicates are detected with the references' equals, and references
                            // whose owner has no URL are dropped.
                            if (!retval.contains(ref) && ref.getURL() != null) {
                                retval.add(ref);
                            }
                        }
                    }
                }
           }
       }
       
       return retval;
    }

    /**
     * Recurses through every owned object while top stays the original object, so referers to any
     * nested part are collected too.
     */
    private void getReferers(DBObject obj, CascadeManager som, 
                             Collection<ReferenceWrapper> referers, 
                             DBObject top) {

        // Referers that sit inside top's own hierarchy are ignored, so references between parts of
        // the same object are not reported.
        for(DBObjectID referer : som.listReferers(obj)) {
            if(!isInHierarchy(referer, top.getID())) {
                referers.add(new ReferenceWrapper(obj.getID(), referer));
            }
        }
        
        for(DBObject kid : obj.getOwnedObjects()) {
            this.getReferers(kid, som, referers, top);
        }
    }
    
    /**
     * Checking starts at the referer's parent, so the referer itself is never compared with
     * parentID; the result is true only if some ancestor equals it.
     */
    private boolean isInHierarchy(DBObjectID referer, DBObjectID parentID) {
        boolean retval = false;
        
        while(referer.getParent() != null) {
            referer = referer.getParent();
            if(referer.equals(parentID)) {
                retval = true;
                break;
            }
        }
        
        return retval;
    }
    
    /**
     * Pairs a referred-to id with the id of the object that refers to it, after the referer has
     * been normalised to a non-fragment ancestor.
     */
    private class ReferenceWrapper {
        private DBObjectID m_referredTo;
        private DBObjectID m_reference;
        
        ReferenceWrapper(DBObjectID referredTo, DBObjectID reference) {
            m_referredTo = referredTo;
            
            // Climbs out of SQL fragment types other than SQLQuery, so a fragment nested in a
            // query is reported as the query. The climb also stops at an id with no parent.
            if(reference.getParent() != null) {
                Collection<String> fragTypes = Metadata.getInstance().getAllTypes(SQLFragment.class);
                fragTypes.remove("SQLQuery");
                
                while(reference.getParent() != null && fragTypes.contains(reference.getType())) {
                    reference = reference.getParent();
                }
            }
            
            m_reference = reference;
        }
        
        /**
         * Returns the <code>Class</code> of the provider which constructed
         * this object
         *
         * @return
         */
        private Class<? extends DBObjectProvider> getProviderClass() {
            // Returns null for ids that are not BaseObjectIDs, and PropertyIterator then receives
            // no provider class.
            return 
                (m_reference instanceof BaseObjectID) ?
                ((BaseObjectID)m_reference).getProvider().getClass() :
                null;
        }
        
        /**
         * Attempts to guess which property of the object refers to the referred-to id.
         * @return
         */
        private String guessPropertyName() {
            // Scans properties whose declared class is exactly DBObjectID, not a subclass, and
            // returns the name of the first one whose value equals the referred-to id.
            String retval = null;

            if(m_referredTo != null && m_reference != null) {
                try {
                    DBObject obj = m_reference.resolveID();

                    if (obj != null) {
                        
                        PropertyIterator pi = new PropertyIterator(obj.getClass(), getProviderClass());

                        for(Iterator<PropertyInfo> iter = pi.getPropertyIterator(); iter.hasNext(); ) {
                            PropertyInfo info = iter.next();

                            if(DBObjectID.class == info.getPropertyClass()) {
                                DBObjectID propValue = (DBObjectID)info.getPropertyValue(obj);
                                if(m_referredTo.equals(propValue)) {
                                    retval = info.getPropertyName();
                                    break;
                                }
                            }
                        }
                    }
                } catch (DBException dbe) {
                    // A resolution failure is ignored and falls through to the schema fallback
                    // below.
                    ;
                }
                
                // When no property matched, a reference to a schema is labelled with the property
                // name "schema"; otherwise the result stays null.
                if(retval == null && "SCHEMA".equals(m_referredTo.getType())) {
                    retval = "schema";
                }
            }
            
            return retval;
        }
    }
}

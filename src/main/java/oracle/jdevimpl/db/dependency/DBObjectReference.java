/*
 * Models a reference from an owning database object to a referenced one, stored as two declaration
 * id strings, and supplies the label, icon and tooltip the IDE displays for it. Constructors take
 * either declaration ids or BaseObjectIDs, which DBObjectDeclarationFactory turns into ids, and
 * the navigation URL is fixed once at construction from the owner id. The object ids are resolved
 * again from the stored strings whenever they are needed. Equality and hashing depend only on the
 * two id strings, while the short label is computed once and then cached.
 */
package oracle.jdevimpl.db.dependency;

import java.net.URL;
import java.text.MessageFormat;

import javax.swing.Icon;

import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.db.PropertyDisplayRegistry;
import oracle.ide.dependency.IdReference;
import oracle.ide.model.Displayable;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.dependency.DBObjectDeclarationFactory;

/**
 * This class represents a reference between two <code>DBObjectID</code> instances.
 * 
 * For example, in the following code:
 * 
 * <pre>
 * String qry = "SELECT ename from emp where deptno=10;"
 * </pre>
 * 
 * - a reference exists between the <code>DBObjectID</code> of the <code>SQLQuery</code>
 * DBObject (owner node) and the <code>DBObjectID</code> of the <code>Table</code> DBObject (reference).
 * 
 */
public class DBObjectReference extends IdReference implements Displayable {
    private String m_id;
    private String m_referenceID;
    private String m_propName;
    private String m_shortLabel;
    
    /**
     * Set once by the constructor from the owner declaration id; subclasses choose how it is
     * derived through the protected constructor.
     */
    private final URL m_url;

    
    /**
     * Subclasses such as PlSqlReference use this to pass a URL computed with their own body flag.
     */
    protected DBObjectReference(String objectDeclarationID, String referenceDeclarationID, URL url) {
        m_id = objectDeclarationID;
        m_referenceID = referenceDeclarationID;
        m_url = url;
    }

    /**
     * Constructor
     * @param objectDeclarationID
     * @param referenceDeclarationID
     */
    public DBObjectReference(String objectDeclarationID, String referenceDeclarationID) {
        // The URL is looked up for the owner declaration with the body flag false.
        this(objectDeclarationID, referenceDeclarationID, DBObjectDependencyHelper.getURL(objectDeclarationID,false));
    }
    
    /**
     * Both ids are converted to declaration id strings, so the reference keeps only text and
     * resolves objects on demand.
     */
    public DBObjectReference(BaseObjectID objectID, BaseObjectID referenceID) {
        this(DBObjectDeclarationFactory.getInstance().createDeclarationId(objectID), DBObjectDeclarationFactory.getInstance().createDeclarationId(referenceID));
    }

    protected String getOwnerDeclarationId() {
        return m_id;
    }

    /**
     * Returns the declaration id of the referenced object
     */
    public String getDeclarationId() {
        return m_referenceID;
    }

    public final URL getURL() {
        return m_url;
    }

    /**
     * Opens the owning object at offset 0 with length 0, so navigation lands on the owner rather
     * than on the referenced object.
     */
    public void show() {
        DBObjectDependencyHelper.show(m_id, false, 0, 0);
    }

    /**
     * The new id is accepted only if the factory can resolve it with a null context; otherwise the
     * old id is kept and false is returned. Because equals, hashCode and toString all read
     * m_referenceID, a successful call changes all three.
     */
    public boolean setDeclarationId(String id) {
        boolean retval = false;
        DBObjectID testID = DBObjectDeclarationFactory.getInstance().getDBObjectID(null, id);
        if(testID != null) {
            m_referenceID = id;
            retval = true;
        }
        return retval;
    }

    /**
     * Only the owner id and referenced id take part; the property name, URL and cached label are
     * ignored.
     */
    public boolean equals(Object obj) {
        return (obj instanceof DBObjectReference)
            && ModelUtil.areEqual(((DBObjectReference) obj).m_id, m_id)
            && ModelUtil.areEqual(((DBObjectReference) obj).m_referenceID, m_referenceID);
    }

    /**
     * Hashes the "owner -> referenced" string built from the same two fields that equals compares,
     * so equal references get equal hashes.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * With owner id A and referenced id B this yields "A -> B".
     */
    public String toString() {
        return m_id + " -> " + m_referenceID;
    }

    /**
     * Read only while the short label is being built, so it must be set before the first
     * getShortLabel call, because the label is cached after that.
     */
    public void setPropertyName(String propName) {
        m_propName = propName;
    }

    /**
     * Resolution uses a null context, so it depends only on what the factory can resolve from the
     * id string.
     */
    protected BaseObjectID getObjectID() {
        // Resolve the object ID from its declaration ID.
        return DBObjectDeclarationFactory.getInstance().getDBObjectID(null, getOwnerDeclarationId());
    }

    protected BaseObjectID getReferenceID() {
        // Resolve the reference ID from its declaration ID.
        return DBObjectDeclarationFactory.getInstance().getDBObjectID(null, getDeclarationId());
    }

    /* Displayable interface */

    public String getShortLabel() {
        // When the owner cannot be resolved, the empty string is cached, so later calls do not try
        // again.
        if (m_shortLabel == null) {
            BaseObjectID id = getObjectID();
            if (id == null) {
                m_shortLabel = "";
            } else {
                StringBuilder builder = new StringBuilder();
                // A top-level object with no parent gets no name of its own here, and a name that
                // is the literal text "null" is skipped.
                if (id.getParent() != null) {
                    String name = DBUtil.getDBObjectName(id);
                    if (name != null && !name.equals("null"))
                        builder.append(name);
                }
                
                // For an object NAME whose parent is P1 and grandparent P2, this turns "NAME" into
                // "P2.P1.NAME".
                prependParentLabel(id, builder);

                // With a property name set, the label becomes HTML of the form "<html>P2.P1.NAME
                // display : <b>REF</b></html>", where display is the registered name of the
                // property and REF is the referenced object's name.
                if (m_propName != null) {
                    builder.insert(0, "<html>")
                              .append(MessageFormat.format(" {0} : <b>{1}</b></html>",
                                                           PropertyDisplayRegistry.getDisplayName(m_propName),
                                                           DBUtil.getDBObjectName(getReferenceID())));        
                }
                
                m_shortLabel = builder.toString();
            }
        }

        return m_shortLabel;
    }
    
    /**
     * Recurses up the parent chain, prefixing each ancestor's name. A dot is inserted only when
     * the builder is non-empty and does not already begin with a dot or whitespace, so an ancestor
     * with a null name adds a dot but no second separator.
     */
    private void prependParentLabel(DBObjectID id, StringBuilder builder) {
        DBObjectID par = id.getParent();
        if (par != null) {
            if (builder.length() > 0) {
                char c = builder.charAt(0);
                if (c != '.' && !Character.isWhitespace(c))
                    builder.insert(0, ".");
            }
            
            String name = DBUtil.getDBObjectName(par);
            if (name != null)
                builder.insert(0, name);
            
            prependParentLabel(par, builder);
        }
    }

    /**
     * Uses only the schema and the object's own name, without the intermediate parents that the
     * short label shows.
     */
    public String getLongLabel() {
        BaseObjectID id = getObjectID();
        return id == null ? "" : id.getSchemaName() + "." + id.getName();
    }

    /**
     * Starts at the owner and climbs its parents until some type has a registered node icon;
     * returns null when none does or the owner cannot be resolved.
     */
    public Icon getIcon() {
        DBObjectID id = getObjectID();
        Icon icon = null;

        while(icon == null && id != null) {
           icon = DBTypeDisplayRegistry.getNodeIcon(id.getType());
           id = id.getParent();
        }
        
        return icon;
    }

    /**
     * The tooltip is the same as the long label.
     */
    public String getToolTipText() {
        return getLongLabel();
    }

}

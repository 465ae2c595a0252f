/*
 * A reference with a position in PL/SQL source, which records whether it points into the body or
 * the spec. Start and end offsets may be set explicitly. Otherwise they are computed on each
 * request through PlSqlDependencyHelper from the owner, the target and the body flag. show opens
 * the owner's source at that span, and equals adds the body flag and the stored offsets to the
 * base comparison.
 */
package oracle.jdevimpl.db.dependency;

import oracle.ide.dependency.SourceReference;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.dependency.DBObjectDeclarationFactory;

/**
 * This class represents an <code>DBObjectReference</code> with source location information.
 */
public class PlSqlReference extends DBObjectReference implements SourceReference  {
    private boolean m_isBody;
    /**
     * A null value means no start offset was set, so getStartOffset computes one.
     */
    private Integer m_offset;
    /**
     * A negative value means no end offset was set, so getEndOffset computes one.
     */
    private int m_endOffset = -1;

    private PlSqlReference(String objectDeclID, String refDeclID, boolean isBody) {
        // The URL is looked up with the body flag, so a body reference points at the body source.
        super(objectDeclID, refDeclID, DBObjectDependencyHelper.getURL(objectDeclID, isBody));
        this.setIsBody(isBody);
    }
    
    public PlSqlReference(BaseObjectID objectID, BaseObjectID referenceID, boolean isBody) {
        this(DBObjectDeclarationFactory.getInstance().createDeclarationId(objectID), DBObjectDeclarationFactory.getInstance().createDeclarationId(referenceID), isBody);
    }

    public void setIsBody(boolean isBody) {
        this.m_isBody = isBody;
    }

    public void setStartOffset(int offset) {
        m_offset = offset;
    }

    public void setEndOffset(int endOffset) {
        this.m_endOffset = endOffset;
    }

    /**
     * Shows the referenced source location.
     */
    public void show() {
        int start = getStartOffset();
        int end = getEndOffset();
        // The selection length is end minus start when positive and 0 otherwise; for example,
        // start 10 and end 25 select 15 characters of the owner's source.
        DBObjectDependencyHelper.show(getOwnerDeclarationId(), m_isBody, start, (end > start ? end - start : 0));
    }
    
    public boolean equals(Object obj) {
        // Compares the stored offsets, not the computed ones, so two references with unset offsets
        // are equal even though their computed positions are never checked.
        return (obj instanceof PlSqlReference)
            && super.equals(obj)
            && ((PlSqlReference) obj).m_isBody == m_isBody
            && ModelUtil.areEqual(((PlSqlReference)obj).m_offset, m_offset)
            && ModelUtil.areEqual(((PlSqlReference)obj).m_endOffset, m_endOffset);
    }

    public Workspace getWorkspace() {
        return DBObjectDependencyHelper.findWorkspace(getOwnerDeclarationId());
    }

    public Project getProject() {
        return DBObjectDependencyHelper.findProject(getOwnerDeclarationId());
    }

    public int getStartOffset() {
        // While unset, each call runs determineOffset again and takes element 0 of the result as
        // the start.
        return m_offset == null
            ? PlSqlDependencyHelper.determineOffset(getObjectID(), getReferenceID(), m_isBody)[0] : m_offset;
    }

    public int getEndOffset() {
        // Element 1 of the same computation is the end; the result is recomputed on every call
        // while no end offset is stored.
        return m_endOffset < 0
            ? PlSqlDependencyHelper.determineOffset(getObjectID(), getReferenceID(), m_isBody)[1] : m_endOffset;
    }
    
}

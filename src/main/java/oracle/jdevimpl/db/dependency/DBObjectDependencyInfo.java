package oracle.jdevimpl.db.dependency;

import oracle.javatools.db.BaseObjectID;

/**
 * This class contains information about DBObject dependencies -
 * what object (m_referencedObjectID) is referred to from where (m_owningObjectID).
 */
class DBObjectDependencyInfo {
    /// the object that is holding the reference
    private BaseObjectID m_owningObjectID;
    
    /// the actual object into which the reference points
    private BaseObjectID m_contextObjectID;
    
    private BaseObjectID m_referencedObjectID;
    
    /**
     * True when the reference was found in a PL/SQL body rather than its spec.
     */
    private boolean m_body;
    
    /**
     * Start offset of the reference in the source; 0 is the default when unset and is treated as
     * no offset.
     */
    private int m_offset;
    
    private int m_endOffset;

    public DBObjectDependencyInfo() {
    }

    public void setOwningObjectID(BaseObjectID owningObjectID) {
        m_owningObjectID = owningObjectID;
        // Context follows the first owner set while no context has been chosen; a later owner
        // change leaves it alone, and an explicit setContextObjectID always wins.
        if(m_contextObjectID == null) {
            m_contextObjectID = owningObjectID;
        }
    }

    /**
     * Returns the object that is holding the reference 
     *
     * @return
     */
    public BaseObjectID getOwningObjectID() {
        return m_owningObjectID;
    }

    public void setContextObjectID(BaseObjectID contextObjectID) {
        m_contextObjectID = contextObjectID;
    }

    /**
     * Returns the actual object into which the reference points.
     * Defaults to the owning object if none has been set.
     * 
     * @return
     */
    public BaseObjectID getContextObjectID() {
        return m_contextObjectID;
    }

    public void setReferencedObjectID(BaseObjectID referencedObjectID) {
        m_referencedObjectID = referencedObjectID;
    }

    public BaseObjectID getReferencedObjectID() {
        return m_referencedObjectID;
    }

    public void setStartOffset(int offset) {
        m_offset = offset;
    }

    public int getStartOffset() {
        return m_offset;
    }

    public void setEndOffset(int offset) {
        m_endOffset = offset;
    }
    
    public int getEndOffset() {
        return m_endOffset;
    }

    public void setBody(boolean body) {
        this.m_body = body;
    }

    public boolean isBody() {
        return m_body;
    }

}

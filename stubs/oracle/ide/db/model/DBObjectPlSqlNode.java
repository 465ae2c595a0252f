// Stand-in for the host IDE's type oracle.ide.db.model.DBObjectPlSqlNode: the spec or body node of a PL/SQL object.
package oracle.ide.db.model;

import oracle.ide.db.DBURLFactory;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.SpecPlSql;

public class DBObjectPlSqlNode extends DBObjectNode {
    private final boolean m_body;
    private TextBuffer m_buffer;
    private int m_acquired;

    /**
     * A spec node of an object with a body gets the body node as its first child.
     */
    public DBObjectPlSqlNode(DBObjectProvider provider, PlSql plsql, boolean body) {
        super(DBURLFactory.getURL(provider, plsql, body ? "BODY" : null), provider, plsql, null);
        m_body = body;
        if (!body && plsql instanceof SpecPlSql) {
            addChild(new DBObjectPlSqlNode(provider, plsql, true));
        }
    }

    public boolean isBody() {
        return m_body;
    }

    public String getSchemaName() {
        return ((PlSql) getDBObject()).getSchema().getName();
    }

    /**
     * The text the editor shows; edits to it mark the node dirty. Each acquire is matched by a
     * release.
     */
    public synchronized TextBuffer acquireTextBuffer() {
        if (m_buffer == null) {
            PlSql plsql = (PlSql) getDBObject();
            m_buffer = new TextBuffer(m_body ? ((SpecPlSql) plsql).getBodySource() : plsql.getSource(),
                                      () -> markDirty(true));
        }
        m_acquired++;
        return m_buffer;
    }

    /**
     * Once nobody holds it, an unedited buffer is dropped; an edited one keeps its text.
     */
    public synchronized void releaseTextBuffer() {
        if (--m_acquired == 0 && !isDirty()) {
            m_buffer = null;
        }
    }
}

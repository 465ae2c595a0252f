// Stand-in for the host IDE's type oracle.ide.ceditor.OffsetNavigationPoint: a place in a node's source to open.
package oracle.ide.ceditor;

import oracle.ide.Context;
import oracle.ide.db.model.DBObjectPlSqlNode;
import oracle.ide.model.Node;
import oracle.javatools.buffer.TextBuffer;

public class OffsetNavigationPoint {
    private final Context m_context;
    private final int m_offset;
    private final int m_length;
    private Class<?> m_editorType = CodeEditor.class;

    public OffsetNavigationPoint(Context context, int offset, int length) {
        m_context = context;
        m_offset = offset;
        m_length = length;
    }

    /**
     * @param editorType the editor to open; null lets the host choose
     */
    public void setPreferredEditorType(Class<?> editorType) {
        m_editorType = editorType;
    }

    /**
     * Opens the context's node at the offset, selecting the given length of text.
     */
    public void navigate() {
        Node node = m_context.getNode();
        String line = "";
        if (node instanceof DBObjectPlSqlNode) {
            TextBuffer buffer = ((DBObjectPlSqlNode) node).acquireTextBuffer();
            line = new String(buffer.getChars(m_offset, buffer.getLength() - m_offset)).split("\n")[0];
            ((DBObjectPlSqlNode) node).releaseTextBuffer();
        }
        String editor = m_editorType == null ? "code editor" : m_editorType.getSimpleName();
        System.out.println("Opened " + node.getURL() + " in " + editor + " at offset " + m_offset + " (" + m_length
                           + " selected): " + line);
    }
}

// Stand-in for the host IDE's type oracle.javatools.db.plsql.PlSqlFragment: one node of the fragment tree.
package oracle.javatools.db.plsql;

import java.util.ArrayList;
import java.util.List;

public class PlSqlFragment {
    /**
     * SOURCE is the root, SUBPROGRAM a procedure or function with its body, BLOCK a BEGIN, IF,
     * LOOP or CASE block; the others are read by the callers.
     */
    public enum Type {
        SOURCE, SUBPROGRAM, BLOCK, STATEMENT, FOR_LOOP, DECLARATION, PARAMETER, FUNCTION, TRIGGER_TABLE
    }

    private final Type m_type;
    private final PlSqlToken m_firstToken;
    private PlSqlToken m_lastToken;
    private final List<PlSqlFragment> m_children = new ArrayList<PlSqlFragment>();

    PlSqlFragment(Type type, PlSqlToken firstToken, PlSqlFragment parent) {
        m_type = type;
        m_firstToken = firstToken;
        m_lastToken = firstToken;
        if (parent != null) {
            parent.m_children.add(this);
        }
    }

    void setLastToken(PlSqlToken lastToken) {
        m_lastToken = lastToken;
    }

    public Type getFramentType() {
        return m_type;
    }

    public PlSqlToken getFirstToken() {
        return m_firstToken;
    }

    public PlSqlToken getLastToken() {
        return m_lastToken;
    }

    public int getStartOffset() {
        return m_firstToken.getStart();
    }

    /**
     * The offset just past the last token.
     */
    public int getEndOffset() {
        return m_lastToken.getEnd() + 1;
    }

    public List<PlSqlFragment> getChildren() {
        return m_children;
    }
}

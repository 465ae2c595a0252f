// Stand-in for the host IDE's type oracle.javatools.db.plsql.PlSqlToken: one token of PL/SQL source.
package oracle.javatools.db.plsql;

public class PlSqlToken {
    public enum Type {
        ALPHANUMERIC, DOUBLE_QUOTED_STRING, SINGLE_QUOTED_STRING, SYMBOL, WHITESPACE, LINE_COMMENT,
        BLOCK_COMMENT
    }

    private final Type m_type;
    private final String m_source;
    private final int m_start;
    PlSqlToken m_prev;
    PlSqlToken m_next;

    PlSqlToken(Type type, String source, int start) {
        m_type = type;
        m_source = source;
        m_start = start;
    }

    public String getSource() {
        return m_source;
    }

    public Type getType() {
        return m_type;
    }

    public int getStart() {
        return m_start;
    }

    /**
     * The offset of the token's last character.
     */
    public int getEnd() {
        return m_start + m_source.length() - 1;
    }

    public PlSqlToken getNextToken() {
        return m_next;
    }

    public PlSqlToken getPrevToken() {
        return m_prev;
    }

    public PlSqlToken getNextCodeToken() {
        PlSqlToken tk = m_next;
        while (tk != null && !tk.isCode()) {
            tk = tk.m_next;
        }
        return tk;
    }

    public PlSqlToken getNextCodeToken(int n) {
        PlSqlToken tk = this;
        for (int i = 0; i < n && tk != null; i++) {
            tk = tk.getNextCodeToken();
        }
        return tk;
    }

    public PlSqlToken getPrevCodeToken() {
        PlSqlToken tk = m_prev;
        while (tk != null && !tk.isCode()) {
            tk = tk.m_prev;
        }
        return tk;
    }

    public boolean isCode() {
        return m_type != Type.WHITESPACE && m_type != Type.LINE_COMMENT && m_type != Type.BLOCK_COMMENT;
    }

    public boolean matches(String text) {
        return m_source.equalsIgnoreCase(text);
    }

    public String toString() {
        return m_source;
    }
}

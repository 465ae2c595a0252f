// Stand-in for the host IDE's type oracle.javatools.db.plsql.PlSqlInterrogator: tokenises PL/SQL and builds its fragment tree.
package oracle.javatools.db.plsql;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.plsql.PlSqlFragment.Type;

/**
 * Parses only the structure that callers read: units (package, type, trigger, procedure,
 * function, anonymous block), declarations, parameters, function headers, blocks, loops and
 * statements.
 */
public class PlSqlInterrogator {
    private static final String[] MODIFIERS = { "MEMBER", "STATIC", "MAP", "ORDER", "CONSTRUCTOR" };

    private final String m_source;
    private final List<PlSqlToken> m_code = new ArrayList<PlSqlToken>();
    private int m_pos;
    private final PlSqlFragment m_root;

    private PlSqlInterrogator(String source) {
        m_source = source;
        tokenize();
        m_root = m_code.isEmpty() ? null : new PlSqlFragment(Type.SOURCE, m_code.get(0), null);
        while (peek() != null) {
            unit(m_root);
        }
        if (m_root != null) {
            close(m_root);
        }
    }

    public static PlSqlInterrogator findOrCreate(String source) {
        return new PlSqlInterrogator(source == null ? "" : source);
    }

    /**
     * The whole source's fragment; null when the source holds no code.
     */
    public PlSqlFragment getRoot() {
        return m_root;
    }

    /**
     * The innermost fragment that holds the offset, or null outside the root.
     */
    public PlSqlFragment getFragmentAtOffset(int offset) {
        PlSqlFragment found = null;
        PlSqlFragment frag = m_root;
        while (frag != null && offset >= frag.getStartOffset() && offset < frag.getEndOffset()) {
            found = frag;
            frag = null;
            for (PlSqlFragment kid : found.getChildren()) {
                if (offset >= kid.getStartOffset() && offset < kid.getEndOffset()) {
                    frag = kid;
                }
            }
        }
        return found;
    }

    /**
     * The text from the first token's start to the last token's end, both included.
     */
    public String getSource(PlSqlToken firstToken, PlSqlToken lastToken) {
        return m_source.substring(firstToken.getStart(), lastToken.getEnd() + 1);
    }

    private void tokenize() {
        PlSqlToken prev = null;
        int n = m_source.length();
        for (int i = 0; i < n; ) {
            char c = m_source.charAt(i);
            int j = i + 1;
            PlSqlToken.Type type = PlSqlToken.Type.SYMBOL;
            if (Character.isWhitespace(c)) {
                while (j < n && Character.isWhitespace(m_source.charAt(j))) {
                    j++;
                }
                type = PlSqlToken.Type.WHITESPACE;
            } else if (m_source.startsWith("--", i)) {
                j = m_source.indexOf('\n', i);
                j = j < 0 ? n : j;
                type = PlSqlToken.Type.LINE_COMMENT;
            } else if (m_source.startsWith("/*", i)) {
                j = m_source.indexOf("*/", i + 2);
                j = j < 0 ? n : j + 2;
                type = PlSqlToken.Type.BLOCK_COMMENT;
            } else if (c == '\'' || c == '"') {
                // a doubled quote stands for the quote itself
                while (j < n && (m_source.charAt(j) != c || (j + 1 < n && m_source.charAt(j + 1) == c))) {
                    j += m_source.charAt(j) == c ? 2 : 1;
                }
                j = Math.min(j + 1, n);
                type = c == '"' ? PlSqlToken.Type.DOUBLE_QUOTED_STRING : PlSqlToken.Type.SINGLE_QUOTED_STRING;
            } else if (isWordChar(c)) {
                while (j < n && isWordChar(m_source.charAt(j))) {
                    j++;
                }
                type = PlSqlToken.Type.ALPHANUMERIC;
            }
            PlSqlToken tk = new PlSqlToken(type, m_source.substring(i, j), i);
            if (prev != null) {
                prev.m_next = tk;
                tk.m_prev = prev;
            }
            if (tk.isCode()) {
                m_code.add(tk);
            }
            prev = tk;
            i = j;
        }
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }

    private static boolean matchesAny(PlSqlToken tk, String... words) {
        for (String word : words) {
            if (tk.matches(word)) {
                return true;
            }
        }
        return false;
    }

    private PlSqlToken peek() {
        return m_pos < m_code.size() ? m_code.get(m_pos) : null;
    }

    private boolean at(String... words) {
        return peek() != null && matchesAny(peek(), words);
    }

    /**
     * Ends the fragment at the last token consumed.
     */
    private void close(PlSqlFragment frag) {
        frag.setLastToken(m_code.get(Math.min(m_pos, m_code.size()) - 1));
    }

    /**
     * Moves to the first of the words outside parentheses, or to the end.
     */
    private void skipTo(String... words) {
        int depth = 0;
        while (peek() != null && !(depth == 0 && at(words))) {
            depth += at("(") ? 1 : at(")") ? -1 : 0;
            m_pos++;
        }
    }

    private void skipPastSemicolon() {
        skipTo(";");
        m_pos++;
    }

    private void unit(PlSqlFragment parent) {
        while (at("CREATE", "OR", "REPLACE", "EDITIONABLE", "NONEDITIONABLE")) {
            m_pos++;
        }
        if (at("PACKAGE", "TYPE")) {
            boolean type = at("TYPE");
            m_pos++;
            if (type && !at("BODY")) {
                // an object or collection type spec has no part that callers read
                skipPastSemicolon();
            } else {
                skipTo("IS", "AS");
                m_pos++;
                declarations(parent);
                if (at("BEGIN")) {
                    block(parent);
                } else {
                    skipPastSemicolon();
                }
            }
        } else if (at("TRIGGER")) {
            skipTo("ON");
            m_pos++;
            if (peek() != null) {
                PlSqlFragment table = new PlSqlFragment(Type.TRIGGER_TABLE, peek(), parent);
                PlSqlToken last = peek();
                while (last.getNextToken() != null && last.getNextToken().isCode()) {
                    last = last.getNextToken();
                }
                table.setLastToken(last);
                m_pos = m_code.indexOf(last) + 1;
            }
            skipTo("DECLARE", "BEGIN");
            if (peek() != null) {
                statement(parent);
            }
        } else if (at("PROCEDURE", "FUNCTION")) {
            subprogram(parent);
        } else if (peek() != null) {
            statement(parent);
        }
        if (at("/")) {
            m_pos++;
        }
    }

    private void declarations(PlSqlFragment parent) {
        while (peek() != null && !at("BEGIN", "END")) {
            int p = m_pos;
            while (p < m_code.size() && matchesAny(m_code.get(p), MODIFIERS)) {
                p++;
            }
            if (p < m_code.size() && matchesAny(m_code.get(p), "PROCEDURE", "FUNCTION")) {
                m_pos = p;
                subprogram(parent);
            } else {
                PlSqlFragment decl = new PlSqlFragment(Type.DECLARATION, peek(), parent);
                skipPastSemicolon();
                close(decl);
            }
        }
    }

    /**
     * A procedure's parameters are children of its SUBPROGRAM; a function's belong to its
     * FUNCTION header, which its declarations and block follow as siblings.
     */
    private void subprogram(PlSqlFragment parent) {
        PlSqlFragment sub = new PlSqlFragment(Type.SUBPROGRAM, peek(), parent);
        PlSqlFragment header = at("FUNCTION") ? new PlSqlFragment(Type.FUNCTION, peek(), sub) : sub;
        m_pos += 2;
        while (at(".")) {
            m_pos += 2;
        }
        if (at("(")) {
            parameters(header);
        }
        skipTo("IS", "AS", ";");
        close(header);
        if (at("IS", "AS")) {
            m_pos++;
            if (at("LANGUAGE", "EXTERNAL")) {
                skipPastSemicolon();
            } else {
                declarations(sub);
                if (at("BEGIN")) {
                    block(sub);
                } else {
                    skipPastSemicolon();
                }
            }
        } else {
            m_pos++;
        }
        close(sub);
    }

    private void parameters(PlSqlFragment parent) {
        m_pos++;
        while (peek() != null && !at(")")) {
            PlSqlFragment param = new PlSqlFragment(Type.PARAMETER, peek(), parent);
            skipTo(",", ")");
            close(param);
            if (at(",")) {
                m_pos++;
            }
        }
        m_pos++;
    }

    private void block(PlSqlFragment parent) {
        PlSqlFragment block = new PlSqlFragment(Type.BLOCK, peek(), parent);
        m_pos++;
        statements(block, "EXCEPTION", "END");
        if (at("EXCEPTION")) {
            m_pos++;
            while (at("WHEN")) {
                skipTo("THEN");
                m_pos++;
                statements(block, "WHEN", "END");
            }
        }
        end(block);
    }

    /**
     * Consumes END and what follows it (IF, LOOP, CASE or a name) through its ";".
     */
    private void end(PlSqlFragment frag) {
        skipPastSemicolon();
        close(frag);
    }

    private void statements(PlSqlFragment parent, String... stops) {
        while (peek() != null && !at(stops)) {
            statement(parent);
        }
    }

    private void statement(PlSqlFragment parent) {
        while (at("<")) {
            // a label: << name >>
            skipTo(">");
            m_pos += 2;
        }
        if (peek() == null) {
            return;
        }
        if (at("DECLARE")) {
            PlSqlFragment block = new PlSqlFragment(Type.BLOCK, peek(), parent);
            m_pos++;
            declarations(block);
            if (at("BEGIN")) {
                block(block);
            }
            close(block);
        } else if (at("BEGIN")) {
            block(parent);
        } else if (at("IF", "CASE")) {
            PlSqlFragment block = new PlSqlFragment(Type.BLOCK, peek(), parent);
            m_pos++;
            do {
                if (at("ELSE")) {
                    m_pos++;
                } else {
                    skipTo("THEN");
                    m_pos++;
                }
                statements(block, "ELSIF", "ELSE", "WHEN", "END");
            } while (peek() != null && !at("END"));
            end(block);
        } else if (at("LOOP", "WHILE", "FOR")) {
            PlSqlFragment loop = new PlSqlFragment(at("FOR") ? Type.FOR_LOOP : Type.BLOCK, peek(), parent);
            skipTo("LOOP");
            m_pos++;
            statements(loop, "END");
            end(loop);
        } else {
            PlSqlFragment stmt = new PlSqlFragment(Type.STATEMENT, peek(), parent);
            skipPastSemicolon();
            close(stmt);
        }
    }
}

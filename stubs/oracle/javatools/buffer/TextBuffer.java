// Stand-in for the host IDE's type oracle.javatools.buffer.TextBuffer: the text an editor shows.
package oracle.javatools.buffer;

public class TextBuffer {
    private final StringBuilder m_text;
    private final Runnable m_onEdit;

    /**
     * @param onEdit run after each edit, e.g. to mark the owning node dirty
     */
    public TextBuffer(String text, Runnable onEdit) {
        m_text = new StringBuilder(text);
        m_onEdit = onEdit;
    }

    public int getLength() {
        return m_text.length();
    }

    public char[] getChars(int offset, int length) {
        char[] chars = new char[length];
        m_text.getChars(offset, offset + length, chars, 0);
        return chars;
    }

    public void insert(int offset, String text) {
        m_text.insert(offset, text);
        m_onEdit.run();
    }
}

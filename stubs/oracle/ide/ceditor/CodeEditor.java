// Stand-in for the host IDE's type oracle.ide.ceditor.CodeEditor: a source editor with a caret.
package oracle.ide.ceditor;

import oracle.ide.view.View;

public class CodeEditor extends View {
    private int m_caretPosition;

    public int getCaretPosition() {
        return m_caretPosition;
    }

    public void setCaretPosition(int caretPosition) {
        m_caretPosition = caretPosition;
    }
}

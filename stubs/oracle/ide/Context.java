// Stand-in for the host IDE's type oracle.ide.Context: the selection, view and node an action works on.
package oracle.ide;

import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.view.View;

public class Context {
    private Element[] m_selection;
    private View m_view;
    private Node m_node;

    public static Context newIdeContext() {
        return new Context();
    }

    /**
     * A context on the node, which is also the selection.
     */
    public static Context newIdeContext(Node node) {
        Context context = new Context();
        context.setNode(node);
        context.setSelection(new Element[] { node });
        return context;
    }

    public Element[] getSelection() {
        return m_selection;
    }

    public void setSelection(Element[] selection) {
        m_selection = selection;
    }

    public View getView() {
        return m_view;
    }

    public void setView(View view) {
        m_view = view;
    }

    public Node getNode() {
        return m_node;
    }

    public void setNode(Node node) {
        m_node = node;
    }
}

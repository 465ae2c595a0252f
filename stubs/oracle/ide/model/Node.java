// Stand-in for the host IDE's type oracle.ide.model.Node: a document at a URL, with children and a dirty flag.
package oracle.ide.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Node implements Element, Dirtyable {
    private final URL m_url;
    private final List<Node> m_children = new ArrayList<Node>();
    private boolean m_dirty;

    /**
     * The first node made for a URL is the one NodeFactory finds.
     */
    public Node(URL url) {
        m_url = url;
        NodeFactory.register(this);
    }

    public URL getURL() {
        return m_url;
    }

    public Iterator<Node> getChildren() {
        return m_children.iterator();
    }

    protected void addChild(Node child) {
        m_children.add(child);
    }

    public boolean isDirty() {
        return m_dirty;
    }

    public void markDirty(boolean dirty) {
        m_dirty = dirty;
    }
}

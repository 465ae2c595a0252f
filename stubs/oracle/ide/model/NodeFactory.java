// Stand-in for the host IDE's type oracle.ide.model.NodeFactory: finds the node made for a URL.
package oracle.ide.model;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NodeFactory {
    private static final Map<String, Node> s_nodes = new HashMap<String, Node>();

    static synchronized void register(Node node) {
        if (node.getURL() != null) {
            s_nodes.putIfAbsent(node.getURL().toString(), node);
        }
    }

    public static synchronized Node find(URL url) {
        return url == null ? null : s_nodes.get(url.toString());
    }
}

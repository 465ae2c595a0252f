// Stand-in for the host IDE's type oracle.ide.db.model.DBObjectNode: a navigator node for a database object.
package oracle.ide.db.model;

import java.net.URL;

import oracle.ide.db.DBURLFactory;
import oracle.ide.model.Node;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;

public class DBObjectNode extends Node {
    private final DBObjectProvider m_provider;
    private final DBObject m_object;
    private final Object m_data;

    /**
     * @param data what the node stands for beside its object, such as the ID of a referenced
     *            object; may be null
     */
    public DBObjectNode(DBObjectProvider provider, DBObject object, Object data) {
        this(DBURLFactory.getURL(provider, DBUtil.getSchemaObject(object), null), provider, object, data);
    }

    protected DBObjectNode(URL url, DBObjectProvider provider, DBObject object, Object data) {
        super(url);
        m_provider = provider;
        m_object = object;
        m_data = data;
    }

    public DBObjectProvider getProvider() {
        return m_provider;
    }

    public DBObject getDBObject() {
        return m_object;
    }

    public Object getData() {
        return m_data;
    }
}

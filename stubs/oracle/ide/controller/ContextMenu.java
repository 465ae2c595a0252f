// Stand-in for the host IDE's type oracle.ide.controller.ContextMenu: a popup menu for a context, printed when shown.
package oracle.ide.controller;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import oracle.ide.Context;

public class ContextMenu {
    private static final List<ContextMenuListener> s_listeners = new ArrayList<ContextMenuListener>();

    private final Context m_context;
    private final List<JMenuItem> m_items = new ArrayList<JMenuItem>();
    private final List<Float> m_weights = new ArrayList<Float>();

    public ContextMenu(Context context) {
        m_context = context;
    }

    public static void addContextMenuListener(ContextMenuListener listener) {
        s_listeners.add(listener);
    }

    public Context getContext() {
        return m_context;
    }

    public JMenuItem createMenuItem(IdeAction action) {
        return new JMenuItem(action.getName());
    }

    /**
     * Items are kept in weight order; equal weights keep the order they were added in.
     */
    public void add(JMenuItem item, float weight) {
        int i = 0;
        while (i < m_weights.size() && m_weights.get(i) <= weight) {
            i++;
        }
        m_items.add(i, item);
        m_weights.add(i, weight);
    }

    /**
     * Lets the listeners fill the menu, prints it and hides it again.
     */
    public void show() {
        for (ContextMenuListener listener : s_listeners) {
            listener.menuWillShow(this);
        }
        List<String> labels = new ArrayList<String>();
        for (JMenuItem item : m_items) {
            labels.add(item.getText());
        }
        System.out.println("Context menu: " + labels);
        for (ContextMenuListener listener : s_listeners) {
            listener.menuWillHide(this);
        }
    }
}

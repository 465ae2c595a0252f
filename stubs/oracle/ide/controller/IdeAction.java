// Stand-in for the host IDE's type oracle.ide.controller.IdeAction: a command that controllers enable and perform.
package oracle.ide.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.Context;

public class IdeAction {
    private static final Map<Integer, IdeAction> s_actions = new HashMap<Integer, IdeAction>();

    private final int m_commandId;
    private final String m_name;
    private final List<Controller> m_controllers = new ArrayList<Controller>();
    private boolean m_enabled;

    private IdeAction(int commandId, String name) {
        m_commandId = commandId;
        m_name = name;
    }

    /**
     * The action for the command, created on first use.
     */
    public static synchronized IdeAction get(int commandId, String name) {
        return s_actions.computeIfAbsent(commandId, id -> new IdeAction(id, name));
    }

    public static synchronized IdeAction find(int commandId) {
        return s_actions.get(commandId);
    }

    public void addController(Controller controller) {
        m_controllers.add(controller);
    }

    public int getCommandId() {
        return m_commandId;
    }

    public String getName() {
        return m_name;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
    }

    /**
     * Asks the controllers in turn until one has updated the action.
     */
    public boolean update(Context context) {
        for (Controller controller : m_controllers) {
            if (controller.update(this, context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the action, then, if it is enabled, lets the controllers handle it until one does.
     */
    public boolean performAction(Context context) {
        update(context);
        if (m_enabled) {
            for (Controller controller : m_controllers) {
                if (controller.handleEvent(this, context)) {
                    return true;
                }
            }
        }
        System.out.println(m_name + ": nothing to do here");
        return false;
    }
}

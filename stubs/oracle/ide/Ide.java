// Stand-in for the host IDE's type oracle.ide.Ide: whether the IDE runs, and its active workspace and project.
package oracle.ide;

import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

public class Ide {
    private static Workspace s_workspace;
    private static Project s_project;

    /**
     * Called by the host start once the IDE is up.
     */
    public static void start(Workspace workspace, Project project) {
        s_workspace = workspace;
        s_project = project;
    }

    public static boolean isRunning() {
        return s_workspace != null;
    }

    public static Workspace getActiveWorkspace() {
        return s_workspace;
    }

    public static Project getActiveProject() {
        return s_project;
    }
}

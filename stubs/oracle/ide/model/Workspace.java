// Stand-in for the host IDE's type oracle.ide.model.Workspace.
package oracle.ide.model;

public class Workspace {
}

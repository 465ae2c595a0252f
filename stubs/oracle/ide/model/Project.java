// Stand-in for the host IDE's type oracle.ide.model.Project.
package oracle.ide.model;

public class Project {
}

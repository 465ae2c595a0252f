// Stand-in for the host IDE's type oracle.ide.view.View: a window that shows a node.
package oracle.ide.view;

public class View {
}

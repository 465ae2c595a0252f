// Stand-in for the host IDE's type oracle.ide.model.Element: anything that can be selected.
package oracle.ide.model;

public interface Element {
}

// Stand-in for the host IDE's type oracle.ide.model.Dirtyable.
package oracle.ide.model;

public interface Dirtyable {
    boolean isDirty();
}

// Stand-in for the host IDE's type oracle.ide.dependency.Scope: where a search looks; the stand-in searches everywhere.
package oracle.ide.dependency;

public interface Scope {
}

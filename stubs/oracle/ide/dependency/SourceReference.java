// Stand-in for the host IDE's type oracle.ide.dependency.SourceReference: a reference at a place in a source.
package oracle.ide.dependency;

public interface SourceReference extends Reference {
}

// Stand-in for the host IDE's type oracle.ide.dependency.SourceDeclaration: a declaration at a place in a source.
package oracle.ide.dependency;

public interface SourceDeclaration extends Declaration {
}

// Stand-in for the host IDE's type oracle.ide.dependency.IdDeclarationProvider: resolves declaration IDs.
package oracle.ide.dependency;

import oracle.ide.Context;

public interface IdDeclarationProvider extends DeclarationProvider {
    boolean canGetDeclaration(Context context, String id);

    IdDeclaration getDeclaration(Context context, String id) throws InterruptedException;
}

// Stand-in for the host IDE's type oracle.ide.dependency.IdReference: a reference to a declaration ID.
package oracle.ide.dependency;

import oracle.ide.Context;

public abstract class IdReference implements Reference {
    public abstract String getDeclarationId();

    /**
     * Asks each registered provider that can resolve the ID for its declaration.
     */
    public Declaration resolve(Context context) throws InterruptedException {
        String id = getDeclarationId();
        for (DeclarationProvider provider : DependencyManager.getDependencyManager().getDeclarationProviders()) {
            if (provider instanceof IdDeclarationProvider
                && ((IdDeclarationProvider) provider).canGetDeclaration(context, id)) {
                return ((IdDeclarationProvider) provider).getDeclaration(context, id);
            }
        }
        return null;
    }
}

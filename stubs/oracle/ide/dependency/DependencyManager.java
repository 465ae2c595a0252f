// Stand-in for the host IDE's type oracle.ide.dependency.DependencyManager: the registered declaration and reference providers.
package oracle.ide.dependency;

import java.util.ArrayList;
import java.util.List;

public class DependencyManager {
    private static final DependencyManager INSTANCE = new DependencyManager();

    private final List<DeclarationProvider> m_declarationProviders = new ArrayList<DeclarationProvider>();
    private final List<ReferenceProvider> m_referenceProviders = new ArrayList<ReferenceProvider>();

    public static DependencyManager getDependencyManager() {
        return INSTANCE;
    }

    public List<DeclarationProvider> getDeclarationProviders() {
        return m_declarationProviders;
    }

    public List<ReferenceProvider> getReferenceProviders() {
        return m_referenceProviders;
    }

    public void registerDeclarationProvider(DeclarationProvider provider) {
        m_declarationProviders.add(provider);
    }

    public void registerReferenceProvider(ReferenceProvider provider) {
        m_referenceProviders.add(provider);
    }
}

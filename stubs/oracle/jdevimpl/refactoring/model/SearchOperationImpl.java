// Stand-in for the host IDE's type oracle.jdevimpl.refactoring.model.SearchOperationImpl: runs a usages search.
package oracle.jdevimpl.refactoring.model;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.dependency.Declaration;
import oracle.ide.dependency.DependencyManager;
import oracle.ide.dependency.Reference;
import oracle.ide.dependency.ReferenceProvider;
import oracle.jdeveloper.refactoring.dependency.DeclarationSearchCriteria;

public class SearchOperationImpl {
    private final Context m_context;
    private final DeclarationSearchCriteria m_criteria;

    public SearchOperationImpl(Context context, DeclarationSearchCriteria criteria) {
        m_context = context;
        m_criteria = criteria;
    }

    public DeclarationSearchCriteria getCriteria() {
        return m_criteria;
    }

    /**
     * Asks every registered reference provider that can search for each declaration.
     */
    public List<Reference> run() {
        List<Reference> usages = new ArrayList<Reference>();
        for (Declaration declaration : m_criteria.getDeclarations()) {
            for (ReferenceProvider provider : DependencyManager.getDependencyManager().getReferenceProviders()) {
                if (provider.canFindReferences(m_context, null, declaration)) {
                    usages.addAll(provider.findReferences(m_context, null, declaration, null));
                }
            }
        }
        return usages;
    }
}

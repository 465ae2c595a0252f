// Stand-in for the host IDE's type oracle.jdeveloper.refactoring.dependency.DeclarationSearchCriteria: what a usages search looks for.
package oracle.jdeveloper.refactoring.dependency;

import oracle.ide.dependency.Declaration;

public class DeclarationSearchCriteria {
    private final String m_shortTitle;
    private final Declaration[] m_declarations;

    public DeclarationSearchCriteria(String shortTitle, Declaration[] declarations) {
        m_shortTitle = shortTitle;
        m_declarations = declarations;
    }

    public String getShortTitle() {
        return m_shortTitle;
    }

    public String getLongTitle() {
        return m_shortTitle;
    }

    public Declaration[] getDeclarations() {
        return m_declarations;
    }
}

// Stand-in for the host IDE's type oracle.ide.dependency.IdDeclaration: a declaration known by an ID string.
package oracle.ide.dependency;

public abstract class IdDeclaration implements Declaration {
    private final String m_declarationId;

    protected IdDeclaration(String declarationId) {
        m_declarationId = declarationId;
    }

    public String getDeclarationId() {
        return m_declarationId;
    }
}

/*
 * Declaration for objects whose top-level type is PL/SQL, adding source location. Workspace and
 * project are whichever are active. Offsets come from PlSqlDependencyHelper.determineOffset on the
 * re-parsed object ID, using the non-body source.
 */
package oracle.jdeveloper.db.dependency;

import oracle.ide.dependency.SourceDeclaration;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.jdevimpl.db.dependency.DBObjectDependencyHelper;
import oracle.jdevimpl.db.dependency.PlSqlDependencyHelper;

public class PlSqlDeclaration extends DBObjectDeclaration 
  implements SourceDeclaration 
{
    PlSqlDeclaration(String declarationId) {
        super(declarationId);
    }
    
    public Workspace getWorkspace(){
        return DBObjectDependencyHelper.findWorkspace(getDeclarationId());
    }
    
    public Project getProject(){
        return DBObjectDependencyHelper.findProject(getDeclarationId());
    }

    /**
     * Each call parses the ID and computes both offsets again. Index 0 is the start and index 1
     * the end.
     */
    public int getStartOffset(){
        return PlSqlDependencyHelper.determineOffset(getObjectID(), false)[0];
    }

    public int getEndOffset(){
        return PlSqlDependencyHelper.determineOffset(getObjectID(), false)[1];
    }

}

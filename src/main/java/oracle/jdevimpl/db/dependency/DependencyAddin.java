/*
 * Wires database dependency support into the IDE and finds the database providers registered with
 * DependencyManager. initialize attaches a single DependencyController to the existing Go To
 * Declaration action and, when it exists, the Find Usages action. The static lookups return the
 * first registered provider of the matching database class, or null if none is registered.
 */
package oracle.jdevimpl.db.dependency;

import oracle.ide.Addin;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.dependency.DeclarationProvider;
import oracle.ide.dependency.DependencyManager;
import oracle.ide.dependency.ReferenceProvider;
import oracle.jdeveloper.refactoring.RefactoringManager;

public class DependencyAddin implements Addin {
    public DependencyAddin() {
        super();
    }

    public void initialize() {
        // The same controller instance serves both actions and tells them apart by command id.
        Controller c = new DependencyController();
        // register controller to weave "Go To Declaration" into (already 
        // existing) IdeAction:
        IdeActions.getGoToDeclarationAction().addController(c);
        // register controller to weave "Find Usages" (= Find References) into (already
        // existing) IdeAction:
        IdeAction fu = IdeAction.find(RefactoringManager.FIND_USAGES_CMD_ID);
        // Find Usages may not be registered; in that case only Go To Declaration is extended.
        if (fu != null) {
            fu.addController(c);
        }
    }
    
    /**
     * @return The <code>DBObjectReferenceProvider</code> registered with the <code>DependencyManager</code>
     */
    public static ReferenceProvider getReferenceProvider() {
        DependencyManager dm = DependencyManager.getDependencyManager();
        ReferenceProvider retval = null;
        
        // Returns the first DBObjectReferenceProvider found, or null if none is registered, so
        // callers must check for null.
        for(ReferenceProvider pro : dm.getReferenceProviders()) {
            if(pro instanceof DBObjectReferenceProvider) {
                retval = pro;
                break;
            }
        }
        
        return retval;
    }

    /**
     * @return The <code>DeclarationProvider</code> registered with the <code>DependencyManager</code>
     */
    public static DeclarationProvider getDeclarationProvider() {
        DependencyManager dm = DependencyManager.getDependencyManager();
        DeclarationProvider retval = null;
        
        // The same first-match lookup as above, for DBObjectDeclarationProvider.
        for(DeclarationProvider pro : dm.getDeclarationProviders()) {
            if(pro instanceof DBObjectDeclarationProvider) {
                retval = pro;
                break;
            }
        }
        
        return retval;
    }

}

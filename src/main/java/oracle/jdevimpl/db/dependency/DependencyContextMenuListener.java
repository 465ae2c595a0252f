/*
 * Adds Find Usages and Go To Declaration entries to a context menu, based on what the database
 * providers from DependencyAddin recognise in the menu's context. Each item is added only when its
 * provider exists and accepts the context. Nothing is done when the menu hides, and the default
 * action is never handled here.
 */
package oracle.jdevimpl.db.dependency;

import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuConstants;
import oracle.ide.dependency.DeclarationProvider;
import oracle.ide.dependency.ReferenceProvider;
import oracle.jdeveloper.refactoring.RefactoringManager;

/**
 * Applicable Context Menu "stuff":
 *  - Find Usages ...
 *  - Go To definition (of a reference) ...
 *
 */
public class DependencyContextMenuListener implements ContextMenuListener {
    
    public void menuWillShow(ContextMenu contextMenu) {
        Context c = contextMenu.getContext();
        DeclarationProvider declPro = DependencyAddin.getDeclarationProvider();
        // Find Usages is offered when the context resolves to a database declaration.
        if(declPro != null && declPro.canGetDeclaration(c)) {
            addFindUsagesMenuItem(contextMenu);
        }
        ReferenceProvider refPro = DependencyAddin.getReferenceProvider();
        // canGetReference performs a full reference lookup, so this work runs each time the menu
        // opens.
        if(refPro != null && refPro.canGetReference(c)) {
            addGotoDeclMenuItem(contextMenu);
        }
    }
    
    public void menuWillHide(ContextMenu contextMenu) {
    }
    
    public boolean handleDefaultAction(Context context) {
        // Returning false leaves the default action to other listeners.
        return false;
    }
    
    private void addFindUsagesMenuItem(ContextMenu cm) {
        // If the Find Usages action is not registered, no item is added.
        IdeAction fu = IdeAction.find(RefactoringManager.FIND_USAGES_CMD_ID);
        if (fu != null) {
            JMenuItem findUsagesMI = cm.createMenuItem(fu);
            cm.add(findUsagesMI, MenuConstants.WEIGHT_SEARCH_FIND_USAGES);
        }
    }
 
    /*
     * Just add new item into context menu for database elements...
     */
     private void addGotoDeclMenuItem(ContextMenu cm) {
         JMenuItem gotoDeclMI = cm.createMenuItem(IdeActions.getGoToDeclarationAction());
         // Weight 1f places this item relative to the other items by its numeric weight.
         cm.add(gotoDeclMI, 1f);
     }

}

/*
 * Handles the Go To Declaration and Find Usages actions for database objects and enables those
 * actions when they apply. Go To Declaration takes the reference at the context from the provider
 * in DependencyAddin, then resolves and shows its declaration on a new background thread. Find
 * Usages gathers the declarations at the context through DBObjectDependencyHelper, builds the
 * search titles, and passes them to the background usages log page. update only ever enables an
 * action.
 */
package oracle.jdevimpl.db.dependency;

import java.util.Collection;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.dependency.Declaration;
import oracle.ide.dependency.Reference;
import oracle.ide.dependency.ReferenceProvider;
import oracle.jdeveloper.db.dependency.DBObjectDeclaration;
import oracle.jdeveloper.refactoring.RefactoringManager;
import oracle.jdeveloper.refactoring.dependency.DeclarationSearchCriteria;
import oracle.jdevimpl.refactoring.model.SearchOperationImpl;
import oracle.jdevimpl.refactoring.preview.BackgroundUsagesLogPage;

public class DependencyController  implements Controller {
    public DependencyController() {
        super();
    }
    
    public boolean handleEvent(IdeAction action, Context context) {
        boolean retval = false;
        int id = action.getCommandId();
        
        // Returns true as soon as a reference exists; the declaration is resolved and shown later,
        // so the result does not reflect whether the target was found.
        if (id == IdeActions.getGoToDeclarationAction().getCommandId()) {
            ReferenceProvider refPro = DependencyAddin.getReferenceProvider();
            final Reference ref = refPro == null ? null : refPro.getReference(context);
            if (ref != null) {
                retval = true;
                runInBackground(new Runnable() {
                    public void run() {
                        try {
                            // An interrupted resolve is swallowed, and nothing is shown.
                            Declaration dec = ref.resolve(context);
                            if(dec != null) {
                                dec.show();
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                });
            }
        } else if (id == RefactoringManager.FIND_USAGES_CMD_ID) {
            List<DBObjectDeclaration> decls = DBObjectDependencyHelper.getDeclarations(context);
            int declSize = decls.size();
            if (declSize > 0) {
                retval = true;
                Declaration[] darr;
                String shortTitle;
                final String longTitle;
                // One declaration gives titles such as "<type display name> EMP", with the same
                // short and long title.
                if (declSize == 1) {
                    DBObjectDeclaration decl = decls.get(0);
                    darr = new Declaration[] { decl };
                    String type = decl.getObjectID().getType();
                    String name = decl.getObjectID().getName();
                    shortTitle = DBTypeDisplayRegistry.getSingularDisplayName(type) + " " + name;
                    longTitle = shortTitle;
                } else {
                    StringBuilder buff = new StringBuilder();
                    darr = new Declaration[declSize];
                    for (int i = 0; i < darr.length; i++) {
                        DBObjectDeclaration decl = decls.get(i);
                        darr[i] = decl;
                        if (buff.length() > 0)
                            buff.append(", ");
                        buff.append(decl.getObjectID().getName());
                    }
                    longTitle = buff.toString();
                    // For the names EMP, DEPT and BONUS, the long title is "EMP, DEPT, BONUS" and
                    // the short title is "EMP...". The cut is made at the first comma, so a name
                    // that itself contains a comma is shortened there.
                    shortTitle = buff.substring(0,buff.indexOf(","))+"...";
                }
                // The anonymous subclass gives the search a long title that is separate from the
                // short title passed to the constructor.
                DeclarationSearchCriteria criteria = new DeclarationSearchCriteria(shortTitle, darr) {
                    public String getLongTitle() {
                        return longTitle;
                    }
                };
                // Reuse existing infrastructure of "Find Usages" in Java for
                // our DB specific case
                BackgroundUsagesLogPage.showUsages(new SearchOperationImpl(context, criteria), false);
            }
        }
        
        return retval;
    }
    
    
    /**
     * Starts a new thread named "DBGoToDeclarationThread" for each call.
     */
    private void runInBackground(final Runnable r) {
        Thread t = new Thread("DBGoToDeclarationThread") {
            public void run() {
                r.run();
            }
        };
        t.start();
    }
    
    
    /**
     * Never disables the action; when neither case applies, it returns false and leaves the
     * action's state unchanged.
     */
    public boolean update(IdeAction action, Context context) {
        boolean retval = false;
        int id = action.getCommandId();
        
        if (id == IdeActions.getGoToDeclarationAction().getCommandId()) {
            ReferenceProvider refPro = DependencyAddin.getReferenceProvider();
            //Determine what is beneath our cursor and if we can trace back to a usage declaration...
            if(refPro != null && refPro.canGetReference(context)) {
                action.setEnabled(true);
                retval = true;
            }
        } else if (id == RefactoringManager.FIND_USAGES_CMD_ID) {
            //Determine what is beneath our cursor and if we can trace back to a declaration...
            Collection<DBObjectDeclaration> decls = DBObjectDependencyHelper.getDeclarations(context);
            if (!decls.isEmpty()) {
                action.setEnabled(true);
                retval = true;
            }
        }
        
        return retval;
    }
}

// Stand-in for the host IDE's type oracle.jdevimpl.refactoring.preview.BackgroundUsagesLogPage: the usages page, printed.
package oracle.jdevimpl.refactoring.preview;

import java.util.List;

import oracle.ide.dependency.Reference;
import oracle.ide.model.Displayable;
import oracle.jdevimpl.refactoring.model.SearchOperationImpl;

public class BackgroundUsagesLogPage {
    private static BackgroundUsagesLogPage s_shown;

    private final List<Reference> m_usages;

    private BackgroundUsagesLogPage(List<Reference> usages) {
        m_usages = usages;
    }

    /**
     * Runs the search and shows its usages, one line each: short label, long label and URL.
     *
     * @param reuseTab whether the page replaces the one shown; the stand-in always does
     */
    public static void showUsages(SearchOperationImpl operation, boolean reuseTab) {
        List<Reference> usages = operation.run();
        System.out.println("Usages of " + operation.getCriteria().getLongTitle() + " ["
                           + operation.getCriteria().getShortTitle() + "]: " + usages.size());
        for (Reference usage : usages) {
            Displayable d = (Displayable) usage;
            System.out.println("  " + d.getShortLabel() + " | " + d.getLongLabel() + " | " + usage.getURL());
        }
        s_shown = new BackgroundUsagesLogPage(usages);
    }

    public static BackgroundUsagesLogPage getShownPage() {
        return s_shown;
    }

    public List<Reference> getUsages() {
        return m_usages;
    }
}

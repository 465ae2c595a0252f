/*
 * Runs the extension's user-facing jobs through the host: Find Usages on navigator selections, Go
 * to Declaration from a caret in PL/SQL and from a node's data, the context menu items, the
 * enabling rule in update, the declaration provider, and the resource bundle in two locales.
 * Output is captured with Host.printed, which also waits for the background work, so the
 * assertions read exactly the text the IDE printed.
 */
package oracle.jdevimpl.db.dependency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import host.HostStart;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.dependency.Declaration;
import oracle.ide.dependency.IdDeclaration;
import oracle.ide.dependency.IdDeclarationProvider;
import oracle.ide.dependency.Reference;
import oracle.javatools.db.OfflineDatabase;
import oracle.jdeveloper.refactoring.RefactoringManager;
import oracle.jdevimpl.refactoring.preview.BackgroundUsagesLogPage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExtensionJobsTest {
    private static OfflineDatabase s_db;
    private static IdeAction s_findUsages;
    private static IdeAction s_goTo;

    @BeforeAll
    static void start() throws Exception {
        s_db = HostStart.start();
        // Both actions were created by the host's loadExtension and are shared by every test here.
        s_findUsages = IdeAction.find(RefactoringManager.FIND_USAGES_CMD_ID);
        s_goTo = IdeActions.getGoToDeclarationAction();
    }

    @Test
    void findUsagesListsReferersAndShowsThem() throws Throwable {
        String out = Host.printed(() -> assertTrue(s_findUsages.performAction(HostStart.selected("DEPT"))));
        // DEPT has three referers in the host database: the trigger EMP_BI, the foreign key
        // EMP_DEPT_FK and the package EMP_PKG.
        assertTrue(out.startsWith("Usages of Table DEPT [Table DEPT]: 3"), out);
        // Keyed by the referring object's name; getUsages reads the page that the last Find Usages
        // showed.
        Map<String, DBObjectReference> usages = new HashMap<String, DBObjectReference>();
        for (Reference usage : BackgroundUsagesLogPage.getShownPage().getUsages()) {
            usages.put(((DBObjectReference) usage).getObjectID().getName(), (DBObjectReference) usage);
        }
        assertEquals(List.of("EMP_BI", "EMP_DEPT_FK", "EMP_PKG"), usages.keySet().stream().sorted().toList());
        DBObjectReference fk = usages.get("EMP_DEPT_FK");
        assertEquals("<html>EMP.EMP_DEPT_FK Referenced Key : <b>DEPT</b></html>", fk.getShortLabel());
        assertEquals("SCOTT.EMP_DEPT_FK", fk.getLongLabel());
        assertNotNull(fk.getIcon());
        PlSqlReference pkg = (PlSqlReference) usages.get("EMP_PKG");
        // The package's usage of DEPT starts at the first dept%ROWTYPE in the spec, in the g_dept
        // declaration.
        int offset = Host.SPEC.indexOf("dept%ROWTYPE");
        assertEquals(offset, pkg.getStartOffset());
        assertTrue(Host.printed(pkg::show).startsWith("Opened file:/OFFLINE/SCOTT/PACKAGE/EMP_PKG in code editor at offset "
                                                      + offset));
        // A constraint usage opens its owning table's editor rather than a source file.
        assertTrue(Host.printed(fk::show).startsWith("Opened editor of TABLE SCOTT.EMP"));

        out = Host.printed(() -> s_findUsages.performAction(HostStart.selected("EMP", "DEPT")));
        // Six matches the referers the host sets up: EMP_V, EMP_PKG and EMP_BI for EMP, plus the
        // three for DEPT; the bracketed label shows only the first name.
        assertTrue(out.startsWith("Usages of EMP, DEPT [EMP...]: 6"), out);
        // EMP's own foreign key to itself is left out
        assertFalse(out.contains("EMP_MGR_FK"), out);
    }

    @Test
    void goToDeclarationFromPlSqlCaretAndFromNodeData() throws Throwable {
        // A caret at the start of ename in the SELECT lands on EMP's ENAME column.
        Context caret = HostStart.editor(Host.bodyNode(), Host.BODY.indexOf("ename INTO"));
        assertEquals("Opened editor of TABLE SCOTT.EMP, selected COLUMN ENAME\n",
                     Host.printed(() -> assertTrue(s_goTo.performAction(caret))));
        Context type = HostStart.editor(Host.bodyNode(), Host.BODY.indexOf("address_t;"));
        // A type usage opens the type's own source at the offset of its name.
        assertTrue(Host.printed(() -> s_goTo.performAction(type))
                   .startsWith("Opened file:/OFFLINE/SCOTT/TYPE/ADDRESS_T in code editor at offset "
                               + HostStart.TYPE_SPEC.indexOf("address_t")));
        // The foreign key node's data is DEPT_PK's ID, so the lookup goes to that constraint in
        // DEPT's editor.
        assertEquals("Opened editor of TABLE SCOTT.DEPT, selected CONSTRAINT DEPT_PK\n",
                     Host.printed(() -> s_goTo.performAction(HostStart.foreignKeyNode())));
    }

    @Test
    void contextMenuItems() throws Throwable {
        // A navigator selection offers only Find Usages, a caret in PL/SQL offers both actions,
        // and an empty context offers none.
        assertEquals("Context menu: [Find Usages]\n", Host.printed(() -> new ContextMenu(HostStart.selected("DEPT")).show()));
        Context caret = HostStart.editor(Host.bodyNode(), Host.BODY.indexOf("emp e,"));
        assertEquals("Context menu: [Go to Declaration, Find Usages]\n",
                     Host.printed(() -> new ContextMenu(caret).show()));
        assertEquals("Context menu: []\n", Host.printed(() -> new ContextMenu(Context.newIdeContext()).show()));
    }

    @Test
    void updateEnablesOrLeavesTheActionAlone() {
        Context caret = HostStart.editor(Host.bodyNode(), Host.BODY.indexOf("emp e,"));
        for (IdeAction action : new IdeAction[] { s_goTo, s_findUsages }) {
            // Starting disabled shows that update turns the action on for a context with a caret
            // in PL/SQL.
            action.setEnabled(false);
            assertTrue(action.update(caret));
            assertTrue(action.isEnabled());
            // For an empty context, update returns false and leaves the enabled flag as it was,
            // whether that was false or true.
            for (boolean enabled : new boolean[] { false, true }) {
                action.setEnabled(enabled);
                assertFalse(action.update(Context.newIdeContext()));
                assertEquals(enabled, action.isEnabled());
            }
        }
        // a node selection has declarations but no reference
        s_goTo.setEnabled(false);
        // As a result, Go to Declaration stays off here while Find Usages turns on.
        assertFalse(s_goTo.update(HostStart.selected("DEPT")));
        assertTrue(s_findUsages.update(HostStart.selected("DEPT")));
    }

    @Test
    void declarationProvider() throws Exception {
        IdDeclarationProvider provider = (IdDeclarationProvider) DependencyAddin.getDeclarationProvider();
        Context dept = HostStart.selected("DEPT");
        // DEPT has five declarations: the table, its three columns DEPTNO, DNAME and LOC, and
        // DEPT_PK.
        assertEquals(5, provider.getDeclarations(dept, HostStart.node("DEPT")).size());
        List<String> top = provider.getTopLevelDeclarations(dept, HostStart.node("DEPT")).stream()
            .map(d -> ((IdDeclaration) d).getDeclarationId()).toList();
        assertEquals(List.of("OFFLINE::TABLE,SCOTT,DEPT"), top);
        // With one object selected, the single declaration is the top-level one.
        assertEquals(top.get(0), ((IdDeclaration) provider.getDeclaration(dept)).getDeclarationId());
        Declaration column = provider.getDeclaration(dept, "OFFLINE::TABLE,SCOTT,DEPT/COLUMN,~,LOC");
        assertEquals("LOC", ((oracle.jdeveloper.db.dependency.DBObjectDeclaration) column).getObjectID().getName());
        // A declaration ID with an unknown provider prefix cannot be resolved.
        assertFalse(provider.canGetDeclaration(dept, "UNKNOWN::TABLE,SCOTT,DEPT"));
        // several selected objects give no single declaration
        assertFalse(provider.canGetDeclaration(HostStart.selected("EMP", "DEPT")));
        assertNull(provider.getDeclaration(HostStart.selected("EMP", "DEPT")));
    }

    @Test
    void extensionResInEnglishAndGerman() {
        String bundle = "oracle.jdevimpl.db.dependency.res.ExtensionRes";
        ResourceBundle en = ResourceBundle.getBundle(bundle, Locale.ENGLISH);
        assertEquals("Database Object Dependency API Support", en.getString("EXTENSION_NAME"));
        assertEquals("Oracle Corporation", en.getString("EXTENSION_OWNER"));
        assertEquals("Usages of EMP", MessageFormat.format(en.getString("USAGES"), "EMP"));
        // The German locale resolves to its own translation of USAGES rather than to the English
        // base text.
        ResourceBundle de = ResourceBundle.getBundle(bundle, Locale.GERMAN);
        assertEquals("Verwendungen von EMP", MessageFormat.format(de.getString("USAGES"), "EMP"));
    }
}

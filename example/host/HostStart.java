/*
 * Boots the IDE with an empty workspace and project, loads the extension from its manifest, fills
 * an offline SCOTT schema, and then drives Find Usages, the context menu and Go to Declaration the
 * way a user would, printing what appears. start() is the entry point and does its work once. It
 * leaves the database in s_database and the top-level navigator nodes in s_nodes, which node,
 * selected and foreignKeyNode read, so start must run before any of them. editor and selected
 * build the contexts the actions receive, and waitForIdle lets the background Go to Declaration
 * lookup finish before output is read.
 */
package host;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.db.OfflineDeclarationHelper;
import oracle.ide.db.model.DBObjectNode;
import oracle.ide.db.model.DBObjectPlSqlNode;
import oracle.ide.dependency.Declaration;
import oracle.ide.dependency.DeclarationProvider;
import oracle.ide.dependency.DependencyManager;
import oracle.ide.dependency.IdDeclaration;
import oracle.ide.dependency.Reference;
import oracle.ide.dependency.ReferenceProvider;
import oracle.ide.dependency.SourceReference;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.javatools.db.OfflineDatabase;
import oracle.javatools.db.OfflineObject;
import oracle.javatools.db.OfflinePlSql;
import oracle.javatools.db.OfflineSpecPlSql;
import oracle.javatools.db.PlSql;
import oracle.jdeveloper.db.dependency.DBObjectDeclarationFactory;
import oracle.jdeveloper.refactoring.RefactoringManager;
import oracle.jdevimpl.refactoring.preview.BackgroundUsagesLogPage;

/**
 * The host start: plays the IDE on the stand-in of stubs/. It loads the extension as its manifest
 * names it, fills an offline database, then acts as a user of the navigator and the code editor
 * would, printing what the IDE shows.
 */
public class HostStart {
    /**
     * Package source whose offsets are computed with indexOf in main and the tests, so any edit
     * here moves the expected offsets; it uses EMP and DEPT through %ROWTYPE and %TYPE and
     * declares the quoted name "Counter".
     */
    public static final String PACKAGE_SPEC = """
        CREATE OR REPLACE PACKAGE emp_pkg AS
            TYPE emp_tab IS TABLE OF emp%ROWTYPE;
            g_dept dept%ROWTYPE;
            "Counter" PLS_INTEGER;
            FUNCTION get_name(p_empno IN emp.empno%TYPE) RETURN VARCHAR2;
            PROCEDURE move(p_deptno dept.deptno%TYPE, p_empno NUMBER);
        END emp_pkg;
        """;

    /**
     * Package body text: it refers to EMP, DEPT, DEPT.DEPTNO and ADDRESS_T in declarations and
     * DML, names EMP_LOG, which has no object in the database, and mentions dept_head only inside
     * a comment; markers are found with indexOf, so only a marker's first occurrence counts.
     */
    public static final String PACKAGE_BODY = """
        CREATE OR REPLACE PACKAGE BODY emp_pkg AS
            -- keeps the address of dept_head
            CURSOR c_emp IS SELECT empno, ename FROM emp;
            v_addr address_t;

            FUNCTION get_name(p_empno IN emp.empno%TYPE) RETURN VARCHAR2 IS
                v_name emp.ename%TYPE;
            BEGIN
                SELECT e.ename INTO v_name FROM emp e, scott.dept d
                 WHERE e.deptno = d.deptno AND e.empno = p_empno;
                RETURN v_name;
            END get_name;

            FUNCTION get_dept(p_deptno NUMBER) RETURN dept%ROWTYPE IS
                r dept%ROWTYPE;
            BEGIN
                SELECT * INTO r FROM dept WHERE deptno = p_deptno;
                RETURN r;
            END get_dept;

            PROCEDURE move(p_deptno dept.deptno%TYPE, p_empno NUMBER) IS
            BEGIN
                UPDATE emp SET deptno = p_deptno WHERE empno = p_empno;
                INSERT INTO emp_log VALUES (p_empno, p_deptno);
                FOR r IN (SELECT deptno FROM dept) LOOP
                    NULL;
                END LOOP;
                IF p_deptno IS NULL THEN
                    DELETE FROM emp WHERE empno = p_empno;
                END IF;
            END move;
        END emp_pkg;
        """;

    /**
     * Object type source, stored as a spec with no body.
     */
    public static final String TYPE_SPEC = """
        CREATE OR REPLACE TYPE address_t AS OBJECT (street VARCHAR2(40), city VARCHAR2(40));
        """;

    /**
     * Trigger source that reads EMP in its ON clause and writes DEPT in its body.
     */
    public static final String TRIGGER = """
        CREATE OR REPLACE TRIGGER emp_bi BEFORE INSERT ON emp FOR EACH ROW
        BEGIN
            INSERT INTO dept (deptno) VALUES (:new.deptno);
        END;
        """;

    /**
     * Null until the first start(), which sets it; every later call returns it.
     */
    private static OfflineDatabase s_database;
    /**
     * Top-level navigator nodes keyed by the upper-case object name fillDatabase gives them; the
     * view EMP_V gets no node, so node("EMP_V") returns null.
     */
    private static final Map<String, DBObjectNode> s_nodes = new HashMap<String, DBObjectNode>();

    /**
     * Loads the extension and the offline database, once.
     */
    public static synchronized OfflineDatabase start() throws Exception {
        // Checked under the class lock, so callers from several test classes share one IDE, one
        // extension load and one database.
        if (s_database == null) {
            // Ide.start runs before the extension loads, so the workspace and project are in place
            // before any provider or the addin is created.
            Ide.start(new Workspace(), new Project());
            loadExtension();
            s_database = fillDatabase();
        }
        return s_database;
    }

    /**
     * Reads the manifest, registers what it names, creates the host's actions and starts the
     * addin.
     */
    private static void loadExtension() throws Exception {
        // Reads the manifest from the classpath root; if the resource is absent,
        // getResourceAsStream returns null and parse throws.
        org.w3c.dom.Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(HostStart.class.getResourceAsStream("/META-INF/extension.xml")).getDocumentElement();
        // The bundle's base name is the text of the resource-bundle element, while name and owner
        // carry only an rskey attribute whose text is looked up in that bundle.
        ResourceBundle res = ResourceBundle.getBundle(child(manifest, "resource-bundle").getTextContent());
        System.out.println("Loaded extension: " + res.getString(child(manifest, "name").getAttribute("rskey"))
                           + ", by " + res.getString(child(manifest, "owner").getAttribute("rskey")));
        DependencyManager dm = DependencyManager.getDependencyManager();
        dm.registerDeclarationProvider((DeclarationProvider) create(manifest, "declaration-provider"));
        dm.registerReferenceProvider((ReferenceProvider) create(manifest, "reference-provider"));
        ContextMenu.addContextMenuListener((ContextMenuListener) create(manifest, "context-menu-listener"));
        // Find Usages and Go to Declaration are created before the addin's initialize runs, so
        // both already exist when it starts; main later looks them up again.
        IdeAction.get(RefactoringManager.FIND_USAGES_CMD_ID, "Find Usages");
        IdeActions.getGoToDeclarationAction();
        ((Addin) create(manifest, "addin")).initialize();
    }

    /**
     * getElementsByTagName searches all descendants, not just direct children, and item(0) takes
     * the first in document order; a missing tag yields null, and the caller's next call on it
     * throws NullPointerException.
     */
    private static org.w3c.dom.Element child(org.w3c.dom.Element parent, String tag) {
        return (org.w3c.dom.Element) parent.getElementsByTagName(tag).item(0);
    }

    private static Object create(org.w3c.dom.Element manifest, String tag) throws ReflectiveOperationException {
        // Instantiates the class named by the tag's class attribute through its no-argument
        // constructor; a missing class or constructor surfaces as a ReflectiveOperationException.
        return Class.forName(child(manifest, tag).getAttribute("class")).getDeclaredConstructor().newInstance();
    }

    private static OfflineDatabase fillDatabase() {
        OfflineDatabase db = new OfflineDatabase("OFFLINE", "SCOTT");
        OfflineObject dept = table(db, "DEPT", "DEPTNO", "DNAME", "LOC");
        // Keys are added to their tables first so that the foreign keys below can point at their
        // IDs.
        OfflineObject deptPk = dept.add(new OfflineObject("CONSTRAINT", "DEPT_PK"));
        OfflineObject emp = table(db, "EMP", "EMPNO", "ENAME", "SAL", "DEPTNO");
        OfflineObject empPk = emp.add(new OfflineObject("CONSTRAINT", "EMP_PK"));
        // EMP gets two foreign keys: EMP_DEPT_FK to DEPT's key, which makes it a usage of DEPT,
        // and EMP_MGR_FK to EMP's own key.
        emp.add(new OfflineObject("CONSTRAINT", "EMP_DEPT_FK")).setReferencedKey(deptPk.getID());
        emp.add(new OfflineObject("CONSTRAINT", "EMP_MGR_FK")).setReferencedKey(empPk.getID());
        // The view only records EMP as a referenced ID and has no source.
        db.add("SCOTT", new OfflineObject("VIEW", "EMP_V")).addReferenceID(emp.getID());
        // A type whose body is null, so a body lookup on it finds no text.
        OfflineObject type = db.add("SCOTT", new OfflineSpecPlSql("TYPE", "ADDRESS_T", TYPE_SPEC, null));
        OfflineObject pkg = db.add("SCOTT", new OfflineSpecPlSql("PACKAGE", "EMP_PKG", PACKAGE_SPEC, PACKAGE_BODY));
        OfflineObject trigger = db.add("SCOTT", new OfflinePlSql("TRIGGER", "EMP_BI", TRIGGER));
        // Reference IDs are recorded here explicitly rather than built from the PL/SQL text.
        for (OfflineObject used : new OfflineObject[] { emp, dept, type }) {
            pkg.addReferenceID(used.getID());
        }
        trigger.addReferenceID(emp.getID());
        trigger.addReferenceID(dept.getID());
        // Lets the declaration factory resolve IDs and declaration IDs against this database; it
        // is registered before any declaration is built from it.
        DBObjectDeclarationFactory.getInstance().registerHelper(new OfflineDeclarationHelper(db));
        // Only these five objects get navigator nodes. PL/SQL objects get a DBObjectPlSqlNode,
        // whose first child main and the tests take as the body node; the rest get a plain
        // DBObjectNode with no data.
        for (OfflineObject obj : new OfflineObject[] { dept, emp, type, pkg, trigger }) {
            s_nodes.put(obj.getName(), obj instanceof PlSql ? new DBObjectPlSqlNode(db, (PlSql) obj, false)
                        : new DBObjectNode(db, obj, null));
        }
        return db;
    }

    private static OfflineObject table(OfflineDatabase db, String name, String... columns) {
        // Columns are added in argument order, so DEPTNO is owned object 0; foreignKeyNode and the
        // tests rely on that order.
        OfflineObject table = db.add("SCOTT", new OfflineObject("TABLE", name));
        for (String column : columns) {
            table.add(new OfflineObject("COLUMN", column));
        }
        return table;
    }

    /**
     * The navigator node of a top-level object.
     */
    public static DBObjectNode node(String name) {
        // The lookup is case-sensitive; an unknown name, or a call before start(), gives null.
        return s_nodes.get(name);
    }

    /**
     * A context of a code editor on the node with the caret at the offset.
     */
    public static Context editor(Node node, int caret) {
        CodeEditor editor = new CodeEditor();
        // The caret is a character offset into the node's source, for example
        // PACKAGE_BODY.indexOf(marker) + 1 in main.
        editor.setCaretPosition(caret);
        Context context = Context.newIdeContext(node);
        context.setView(editor);
        return context;
    }

    /**
     * A navigator context with the named top-level objects selected.
     */
    public static Context selected(String... names) {
        // An unknown name leaves a null entry in the selection rather than failing here.
        Element[] selection = new Element[names.length];
        for (int i = 0; i < names.length; i++) {
            selection[i] = node(names[i]);
        }
        Context context = Context.newIdeContext();
        context.setSelection(selection);
        return context;
    }

    /**
     * The EMP node's context with its foreign key selected, that node's data the ID of DEPT_PK.
     */
    public static Context foreignKeyNode() {
        // Picks EMP_DEPT_FK by position, counting in the order fillDatabase added EMP's objects:
        // columns at 0–3, EMP_PK at 4, EMP_DEPT_FK at 5.
        OfflineObject fk = (OfflineObject) node("EMP").getDBObject().getOwnedObjects()[5];
        Context context = Context.newIdeContext(node("EMP"));
        // The node's data is the referenced key's ID, DEPT_PK, so Go to Declaration on this node
        // leads to DEPT's constraint.
        context.setSelection(new Element[] { new DBObjectNode(s_database, fk, fk.getReferencedKey()) });
        return context;
    }

    /**
     * Waits for the Go to Declaration lookup and the events it queues.
     */
    public static void waitForIdle() throws Exception {
        // getAllStackTraces lists only live threads, so a lookup thread that has already ended is
        // not joined.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("DBGoToDeclarationThread")) {
                t.join();
            }
        }
        // Running an empty task on the event thread and waiting for it lets every event queued
        // before it, such as one the lookup posted, run first.
        SwingUtilities.invokeAndWait(() -> { });
    }

    public static void main(String[] args) throws Exception {
        start();
        // Looks up the action loadExtension created under this ID.
        IdeAction findUsages = IdeAction.find(RefactoringManager.FIND_USAGES_CMD_ID);
        IdeAction goTo = IdeActions.getGoToDeclarationAction();

        System.out.println("\n== Navigator: DEPT selected");
        Context dept = selected("DEPT");
        new ContextMenu(dept).show();
        findUsages.performAction(dept);
        // Only source references are opened, and each one is waited on so that its output appears
        // before the next.
        for (Reference usage : BackgroundUsagesLogPage.getShownPage().getUsages()) {
            if (usage instanceof SourceReference) {
                System.out.println("Showing usage " + usage.getURL());
                usage.show();
                waitForIdle();
            }
        }

        System.out.println("\n== Navigator: EMP and DEPT selected");
        findUsages.performAction(selected("EMP", "DEPT"));

        // The spec node's first child is the package body node.
        Node body = node("EMP_PKG").getChildren().next();
        for (String caretAt : new String[] { "emp e,", "ename INTO", "address_t;" }) {
            System.out.println("\n== Code editor: EMP_PKG body, caret on \"" + caretAt + "\"");
            // The +1 puts the caret one character into the marker, so it sits within the first
            // word rather than before it.
            Context editor = editor(body, PACKAGE_BODY.indexOf(caretAt) + 1);
            new ContextMenu(editor).show();
            goTo.performAction(editor);
            waitForIdle();
        }

        System.out.println("\n== Navigator: EMP_DEPT_FK of EMP, its data the ID of DEPT_PK");
        Context fkContext = foreignKeyNode();
        new ContextMenu(fkContext).show();
        // Here Go to Declaration works from the selected node's data rather than from a caret.
        goTo.performAction(fkContext);
        waitForIdle();

        // Takes the first registered declaration provider; loadExtension makes the only
        // registration in this class.
        DeclarationProvider declarations = DependencyManager.getDependencyManager().getDeclarationProviders().get(0);
        System.out.println("\n== Declarations of DEPT");
        for (Declaration d : declarations.getDeclarations(dept, node("DEPT"))) {
            System.out.println("  " + ((IdDeclaration) d).getDeclarationId());
        }
        System.out.println("== Top-level declarations of DEPT");
        // Unlike the full list above, the top-level list leaves out the table's columns and key.
        for (Declaration d : declarations.getTopLevelDeclarations(dept, node("DEPT"))) {
            System.out.println("  " + ((IdDeclaration) d).getDeclarationId());
        }
    }
}

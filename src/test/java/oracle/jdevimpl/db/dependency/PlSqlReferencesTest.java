/*
 * Checks how PL/SQL source is read for references. It covers the lists found in a spec, a body and
 * a trigger, the references of navigator nodes, and the object under a caret. It also checks that
 * an edited text buffer is read in place of the stored source, and where a name is found when text
 * offsets are computed. Expected offsets come from indexOf on the host's source strings, so they
 * follow any edit to that text.
 */
package oracle.jdevimpl.db.dependency;

import static oracle.jdevimpl.db.dependency.Host.BODY;
import static oracle.jdevimpl.db.dependency.Host.SPEC;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import host.HostStart;

import oracle.ide.Context;
import oracle.ide.db.model.DBObjectPlSqlNode;
import oracle.ide.dependency.Reference;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.OfflineDatabase;
import oracle.javatools.db.PlSql;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlSqlReferencesTest {
    private static OfflineDatabase s_db;

    @BeforeAll
    static void start() throws Exception {
        s_db = HostStart.start();
    }

    @Test
    void referencesOfSpecBodyAndTrigger() {
        // Spec references come in source order, each placed at the start of its declaring item:
        // the TYPE keyword of emp_tab, the g_dept variable and the p_deptno parameter.
        assertEquals(List.of("EMP@" + SPEC.indexOf("TYPE emp_tab"), "DEPT@" + SPEC.indexOf("g_dept"),
                             "DEPT.DEPTNO@" + SPEC.indexOf("p_deptno dept")), Host.refs(Host.object("EMP_PKG"), false));
        List<String> body = Host.refs(Host.object("EMP_PKG"), true);
        List<String> expected = List.of("ADDRESS_T@" + BODY.indexOf("v_addr"), "EMP.ENAME@" + BODY.indexOf("v_name emp"),
                                        "DEPT@" + BODY.indexOf("FUNCTION get_dept"), "DEPT@" + BODY.indexOf("r dept"),
                                        "DEPT.DEPTNO@" + BODY.indexOf("p_deptno dept"), "EMP@" + BODY.indexOf("UPDATE"),
                                        "EMP@" + BODY.indexOf("DELETE"));
        // containsAll is used rather than equals, so the body may hold more references than those
        // listed.
        assertTrue(body.containsAll(expected), body::toString);
        // emp_log matches no object
        assertFalse(body.toString().contains("EMP_LOG"), body::toString);
        String trigger = HostStart.TRIGGER;
        // EMP is found at the emp of ON emp, and DEPT at the INSERT INTO statement in the trigger
        // body.
        assertEquals(List.of("EMP@" + trigger.indexOf("emp FOR"), "DEPT@" + trigger.indexOf("INSERT INTO")),
                     Host.refs(Host.object("EMP_BI"), false));
        // a type without a body
        assertEquals(List.of(), Host.refs(Host.object("ADDRESS_T"), true));
    }

    @Test
    void referencesOfNodes() {
        List<String> refs = new ArrayList<String>();
        for (String node : new String[] { "EMP_PKG", "EMP" }) {
            for (Reference ref : DependencyAddin.getReferenceProvider().getReferences(Context.newIdeContext(),
                                                                                          HostStart.node(node))) {
                // Each entry is the referenced name followed by whether the reference is a
                // PlSqlReference, e.g. DEPTtrue.
                refs.add(Host.name(((DBObjectReference) ref).getReferenceID()) + (ref instanceof PlSqlReference));
            }
        }
        // the spec node's references include its body's; a table's include its foreign key's
        assertTrue(refs.containsAll(List.of("DEPTtrue", "ADDRESS_Ttrue", "DEPT.DEPT_PKfalse")), refs::toString);
    }

    @Test
    void referenceAtCaret() {
        // UPDATE and a space take 7 characters, so +8 is one character into emp.
        assertEquals("EMP", Host.refAt("UPDATE emp", 8));
        // DELETE FROM and a space take 12 characters, so +13 is one character into emp.
        assertEquals("EMP", Host.refAt("DELETE FROM emp", 13));
        // +5 passes emp and the dot and lands inside ename, so the column is found rather than the
        // table.
        assertEquals("EMP.ENAME", Host.refAt("emp.ename%TYPE", 5));
        assertEquals("DEPT", Host.refAt("RETURN dept%ROWTYPE", 8));
        // a parameter followed by another
        assertEquals("DEPT.DEPTNO", Host.refAt("deptno%TYPE, p_empno NUMBER) IS", 1));
        // An offset of 0, at the very start of the name, still finds it.
        assertEquals("ADDRESS_T", Host.refAt("address_t;", 0));
        // The first emp; closes the cursor's FROM emp, so a name followed by a semicolon is found.
        assertEquals("EMP", Host.refAt("emp;", 1));
        // In FOR r IN (SELECT deptno FROM dept), the name is followed by a closing parenthesis.
        assertEquals("DEPT", Host.refAt("FROM dept)", 6));
        // whitespace, and a name that matches no object
        assertTrue(Host.infosAt("UPDATE emp", 6, true).isEmpty());
        assertTrue(Host.infosAt("emp_log", 2, true).isEmpty());
    }

    @Test
    void editedBufferIsReadInsteadOfStoredSource() {
        // A fresh spec node on the same object, rather than the one held in the host's node map.
        DBObjectPlSqlNode spec = new DBObjectPlSqlNode(s_db, (PlSql) Host.object("EMP_PKG"), false);
        DBObjectPlSqlNode body = (DBObjectPlSqlNode) spec.getChildren().next();
        body.acquireTextBuffer().insert(0, "-- edited\n");
        body.releaseTextBuffer();
        // The inserted line is 10 characters long, so the caret shifts by 10 to stay inside emp
        // after UPDATE.
        int caret = BODY.indexOf("UPDATE emp") + 8 + "-- edited\n".length();
        List<DBObjectDependencyInfo> infos =
            DBObjectDependencyHelper.getInfosAtContext(HostStart.editor(body, caret));
        assertEquals("EMP", Host.name(infos.get(0).getReferencedObjectID()));
    }

    @Test
    void determineOffsetOfNamesInSpecAndBody() {
        DBObjectID pkg = Host.object("EMP_PKG").getID();
        DBObjectID dept = Host.object("DEPT").getID();
        int spec = SPEC.indexOf("dept%");
        // The first whole-word dept in the spec is the one after g_dept, and the range ends 4
        // characters later, the length of DEPT.
        assertArrayEquals(new int[] { spec, spec + 4 }, PlSqlDependencyHelper.determineOffset(pkg, dept, false));
        int body = BODY.indexOf("dept d");
        // In the body, the dept_head in the comment is passed over, and the first match is the
        // dept of scott.dept d.
        assertArrayEquals(new int[] { body, body + 4 }, PlSqlDependencyHelper.determineOffset(pkg, dept, true));
        // a quoted name only exactly; a name only in a comment is not found: both fall back to the
        // package's name
        int quoted = SPEC.indexOf("\"Counter\"");
        // The quoted name is matched together with its quotes, 9 characters.
        assertArrayEquals(new int[] { quoted, quoted + 9 },
                          PlSqlDependencyHelper.determineOffset(pkg, new NameBasedID("X", "SCOTT", "Counter"), false));
        int name = SPEC.indexOf("emp_pkg");
        // Upper-case COUNTER does not match the quoted "Counter", so the range is the 7-character
        // package name.
        assertArrayEquals(new int[] { name, name + 7 },
                          PlSqlDependencyHelper.determineOffset(pkg, new NameBasedID("X", "SCOTT", "COUNTER"), false));
        name = BODY.indexOf("emp_pkg");
        // DEPT_HEAD appears only in the comment, so the result is the package name after PACKAGE
        // BODY.
        assertArrayEquals(new int[] { name, name + 7 },
                          PlSqlDependencyHelper.determineOffset(pkg, new NameBasedID("X", "SCOTT", "DEPT_HEAD"), true));
        // a type without a body
        assertArrayEquals(new int[] { 0, 0 },
                          PlSqlDependencyHelper.determineOffset(Host.object("ADDRESS_T").getID(), true));
    }
}

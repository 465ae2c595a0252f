/*
 * Tests how PL/SQL references are found in an offline database that HostStart.start builds once,
 * before any test runs. The tests cover the references listed for the EMP_PKG unit, the reference
 * resolved at given offsets of SELECT snippets, and a procedure whose SELECT does not parse.
 */
package oracle.jdevimpl.db.dependency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.HostStart;

import oracle.ide.db.model.DBObjectPlSqlNode;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.OfflineDatabase;
import oracle.javatools.db.OfflinePlSql;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlQueryTest {
    /**
     * All tests share this database, so the BROKEN procedure that selectThatDoesNotParse adds
     * stays in it for any test that runs later.
     */
    private static OfflineDatabase s_db;

    @BeforeAll
    static void start() throws Exception {
        s_db = HostStart.start();
    }

    @Test
    void selectReferencesOfPlSqlUnit() {
        List<String> refs = Host.refs(Host.object("EMP_PKG"), true);
        // containsAll permits other references as well; refs::toString is only called to build the
        // message when the assertion fails.
        assertTrue(refs.containsAll(List.of("EMP@0", "DEPT@0", "EMP.ENAME@0", "EMP.DEPTNO@0", "DEPT.DEPTNO@0",
                                            "EMP.EMPNO@0")), refs::toString);
    }

    @Test
    void caretInSelect() {
        assertEquals("EMP", Host.refAt("emp e,", 1));
        assertEquals("DEPT", Host.refAt("scott.dept d", 2));
        assertEquals("EMP.ENAME", Host.refAt("e.ename INTO", 3));
        assertEquals("DEPT.DEPTNO", Host.refAt("d.deptno", 0));
        assertEquals("EMP.EMPNO", Host.refAt("empno, ename FROM", 0));
        // without find, a placeholder marks a possible reference
        assertEquals(new NameBasedID(), Host.infosAt("e.ename INTO", 3, false).get(0).getReferencedObjectID());
        // a PL/SQL variable is no column
        assertTrue(Host.infosAt("p_empno;", 1, true).isEmpty());
    }

    @Test
    void selectThatDoesNotParse() {
        // The SELECT has no column list and no table after FROM, so it cannot be parsed.
        String source = "PROCEDURE broken IS BEGIN SELECT FROM WHERE emp; END;";
        OfflinePlSql broken = s_db.add("SCOTT", new OfflinePlSql("PROCEDURE", "BROKEN", source));
        assertTrue(Host.refs(broken, false).isEmpty());
        // The false argument makes this the spec node rather than the body node.
        DBObjectPlSqlNode node = new DBObjectPlSqlNode(s_db, broken, false);
        // Even with the caret on emp inside the broken SELECT, no reference infos are returned.
        assertTrue(DBObjectDependencyHelper.getInfosAtContext(HostStart.editor(node, source.indexOf("emp"))).isEmpty());
    }
}

/*
 * Checks the declaration factory against the offline database the host fills. A declaration ID
 * built from provider, schema and type/name pairs reads back to the same provider and object ID,
 * and bad input gives null or an exception. PL/SQL objects yield a PlSqlDeclaration that carries
 * text offsets, URL, workspace and project, while other objects yield a plain declaration.
 */
package oracle.jdevimpl.db.dependency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.HostStart;

import oracle.ide.Ide;
import oracle.ide.db.DBURLFactory;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.OfflineDatabase;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.SchemaObject;
import oracle.jdeveloper.db.dependency.DBObjectDeclaration;
import oracle.jdeveloper.db.dependency.DBObjectDeclarationFactory;
import oracle.jdeveloper.db.dependency.PlSqlDeclaration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DeclarationIdTest {
    private static OfflineDatabase s_db;
    private static final DBObjectDeclarationFactory FACTORY = DBObjectDeclarationFactory.getInstance();

    @BeforeAll
    static void start() throws Exception {
        // Shares the host's single IDE and database with the other test classes.
        s_db = HostStart.start();
    }

    @Test
    void declarationIdReadsBackToProviderAndObjectID() throws Exception {
        // The type/name pairs run from the top-level object down, here to the ENAME column of
        // table EMP.
        String id = FACTORY.createDeclarationId(s_db, "SCOTT", "TABLE", "EMP", "COLUMN", "ENAME");
        assertSame(s_db, FACTORY.getDBObjectProvider(null, id));
        BaseObjectID objectID = FACTORY.getDBObjectID(null, id);
        // The column's ID has the table's ID as its parent.
        assertEquals(new NameBasedID("COLUMN", "ENAME", new NameBasedID("TABLE", "SCOTT", "EMP")), objectID);
        // EMP's owned object 1 is ENAME, because the host adds EMPNO, ENAME, SAL and DEPTNO in
        // that order.
        assertSame(Host.object("EMP").getOwnedObjects()[1], objectID.resolveID());
        // an empty schema takes the provider's default
        assertEquals(id, FACTORY.createDeclarationId(s_db, "", "TABLE", "EMP", "COLUMN", "ENAME"));
        // Building the ID from the column's own object ID gives the same string.
        assertEquals(id, FACTORY.createDeclarationId((BaseObjectID) Host.object("EMP").getOwnedObjects()[1].getID()));
    }

    @Test
    void declarationIdErrors() {
        // an ID that resolves to nothing gives no declaration ID
        assertNull(FACTORY.createDeclarationId(s_db, new ReferenceID("TABLE")));
        // A null provider is rejected with an exception rather than a null result.
        assertThrows(IllegalStateException.class, () -> FACTORY.createDeclarationId(null, "S", "TABLE", "T"));
        // A provider prefix that names no registered database gives no provider.
        assertNull(FACTORY.getDBObjectProvider(null, "UNKNOWN::TABLE,SCOTT,EMP"));
        assertNull(FACTORY.getDBObjectID(null, "OFFLINE::not an id"));
    }

    @Test
    void plSqlDeclarationGivesUrlOffsetsWorkspaceAndProject() throws Throwable {
        DBObjectDeclaration decl = FACTORY.createDeclaration(s_db, null, "PACKAGE", "EMP_PKG");
        assertTrue(decl instanceof PlSqlDeclaration);
        PlSqlDeclaration plsql = (PlSqlDeclaration) decl;
        // The first emp_pkg in the spec is the name after CREATE OR REPLACE PACKAGE, so the
        // declaration spans those 7 characters.
        int start = Host.SPEC.indexOf("emp_pkg");
        assertEquals(start, plsql.getStartOffset());
        assertEquals(start + "emp_pkg".length(), plsql.getEndOffset());
        assertEquals(DBURLFactory.getURL(s_db, (SchemaObject) Host.object("EMP_PKG"), null), plsql.getURL());
        assertSame(Ide.getActiveWorkspace(), plsql.getWorkspace());
        assertSame(Ide.getActiveProject(), plsql.getProject());
        // show opens the package in the code editor at the name's start offset.
        assertTrue(Host.printed(plsql::show).contains("/PACKAGE/EMP_PKG in code editor at offset " + start));
        // without a type, and for an element nested in PL/SQL, the top-level parent's type decides
        assertTrue(FACTORY.createDeclaration(plsql.getDeclarationId()) instanceof PlSqlDeclaration);
        // The provider has to be set on this hand-built ID, since it is not taken from any
        // database lookup.
        NameBasedID nested = new NameBasedID("VARIABLE", "G_DEPT", (BaseObjectID) Host.object("EMP_PKG").getID());
        nested.setProvider(s_db);
        assertTrue(FACTORY.createDeclaration(nested) instanceof PlSqlDeclaration);
        DBObjectDeclaration column = FACTORY.createDeclaration(s_db, "SCOTT", "TABLE", "DEPT", "COLUMN", "LOC");
        assertFalse(column instanceof PlSqlDeclaration);
        assertEquals("LOC", column.getObjectID().getName());
        // A column opens its table's editor with the column selected.
        assertTrue(Host.printed(column::show).contains("TABLE SCOTT.DEPT, selected COLUMN LOC"));
    }
}

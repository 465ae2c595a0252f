/*
 * Gives the test classes the host's objects by name and a way to capture what a step printed, plus
 * helpers that turn dependency infos into readable name@offset strings. Every helper reads the
 * state HostStart.start leaves behind, so a test class starts the host before using them.
 */
package oracle.jdevimpl.db.dependency;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import host.HostStart;

import oracle.ide.db.model.DBObjectPlSqlNode;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBObject;

import org.junit.jupiter.api.function.Executable;

/**
 * What the tests share: the host start's objects, and what a step of the host printed.
 */
final class Host {
    static final String SPEC = HostStart.PACKAGE_SPEC;
    static final String BODY = HostStart.PACKAGE_BODY;

    static DBObject object(String name) {
        return HostStart.node(name).getDBObject();
    }

    static DBObjectPlSqlNode bodyNode() {
        // The first child of the package spec node is its body node.
        return (DBObjectPlSqlNode) HostStart.node("EMP_PKG").getChildren().next();
    }

    static String printed(Executable step) throws Throwable {
        // The real stream is kept so that the finally block can restore it even when the step
        // throws.
        PrintStream screen = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer at once.
        System.setOut(new PrintStream(out, true));
        try {
            step.execute();
            // Waiting inside the capture keeps output from the background lookup and from queued
            // events in the result.
            HostStart.waitForIdle();
        } finally {
            System.setOut(screen);
        }
        return out.toString();
    }

    /**
     * "EMP.ENAME" for a column ID.
     */
    static String name(BaseObjectID id) {
        // Walks up the parents, so a top-level ID gives its own name and a column ID gives
        // table.column.
        return id.getParent() == null ? id.getName() : name((BaseObjectID) id.getParent()) + "." + id.getName();
    }

    static List<String> refs(DBObject obj, boolean body) {
        List<String> refs = new ArrayList<String>();
        for (DBObjectDependencyInfo info : DBObjectDependencyHelper.getReferenceInfos(obj, body)) {
            // Each entry is the referenced name, an @ sign and the info's start offset.
            refs.add(name(info.getReferencedObjectID()) + "@" + info.getStartOffset());
        }
        return refs;
    }

    /**
     * The infos at a caret in the package body, placed delta characters into the marker text.
     */
    static List<DBObjectDependencyInfo> infosAt(String marker, int delta, boolean find) {
        // The caret is placed at BODY.indexOf(marker) + delta, and find is passed to
        // getInfosAtContext unchanged.
        return DBObjectDependencyHelper.getInfosAtContext(HostStart.editor(bodyNode(), BODY.indexOf(marker) + delta),
                                                          find);
    }

    static String refAt(String marker, int delta) {
        // Takes the first info found; an empty result throws IndexOutOfBoundsException.
        return name(infosAt(marker, delta, true).get(0).getReferencedObjectID());
    }
}

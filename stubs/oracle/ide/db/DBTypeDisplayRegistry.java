// Stand-in for the host IDE's type oracle.ide.db.DBTypeDisplayRegistry: display names and icons of object types.
package oracle.ide.db;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;

public class DBTypeDisplayRegistry {
    /**
     * Navigator nodes have icons; the stand-in draws each as a blank placeholder.
     */
    private static final List<String> NODE_TYPES = Arrays.asList("TABLE", "VIEW", "MATERIALIZED VIEW",
        "SYNONYM", "PACKAGE", "PROCEDURE", "FUNCTION", "TRIGGER", "TYPE");

    private static final Icon BLANK = new Icon() {
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // blank
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }
    };

    /**
     * "MATERIALIZED VIEW" gives "Materialized View".
     */
    public static String getSingularDisplayName(String type) {
        StringBuilder sb = new StringBuilder();
        for (String word : type.toLowerCase(Locale.ROOT).split(" ")) {
            sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0)))
              .append(word.substring(1));
        }
        return sb.toString();
    }

    public static Icon getNodeIcon(String type) {
        return NODE_TYPES.contains(type) ? BLANK : null;
    }
}

// Stand-in for the host IDE's type oracle.ide.db.PropertyDisplayRegistry: display names of bean properties.
package oracle.ide.db;

public class PropertyDisplayRegistry {
    /**
     * "referencedKey" gives "Referenced Key".
     */
    public static String getDisplayName(String property) {
        String words = property.replaceAll("([a-z])([A-Z])", "$1 $2");
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}

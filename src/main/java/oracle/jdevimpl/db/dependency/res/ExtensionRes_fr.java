/*
 * French strings for the same three keys; ResourceBundle picks this class by its _fr suffix for
 * French locales.
 */
package oracle.jdevimpl.db.dependency.res;

import java.util.ListResourceBundle;

/**
 * Extension strings definitions for French version.
*/
public class ExtensionRes_fr extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents; 
  }

  /**
   * Rows are key and value pairs; a key left out of this table is looked up in the parent bundle
   * instead.
   */
  static final Object contents[][] = 
  {
    {"EXTENSION_OWNER", "Oracle Corporation"},
    {"EXTENSION_NAME", "Prise en charge de l'API des d\u00e9pendances d'objets de base de donn\u00e9es"},
    {"USAGES", "Utilisations de {0}"},
  };
  
  /**
   * Each constant equals its key, and the two must stay identical for lookups to match.
   */
  public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
  public static final String EXTENSION_NAME = "EXTENSION_NAME";
  public static final String USAGES = "USAGES";

}

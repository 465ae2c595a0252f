/*
 * Italian strings for three keys; ResourceBundle chooses this class by its _it suffix for Italian
 * locales.
 */
package oracle.jdevimpl.db.dependency.res;

import java.util.ListResourceBundle;

/**
 * Extension strings definitions for Italian version.
*/
public class ExtensionRes_it extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents; 
  }

  /**
   * Key and value rows; the Italian USAGES text still carries the {0} argument slot.
   */
  static final Object contents[][] = 
  {
    {"EXTENSION_OWNER", "Oracle Corporation"},
    {"EXTENSION_NAME", "Supporto API dipendenza oggetto database"},
    {"USAGES", "Usi di {0}"},
  };
  
  /**
   * Each constant holds the same text as its key.
   */
  public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
  public static final String EXTENSION_NAME = "EXTENSION_NAME";
  public static final String USAGES = "USAGES";

}

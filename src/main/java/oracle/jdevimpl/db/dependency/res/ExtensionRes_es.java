/*
 * Spanish strings for three keys; ResourceBundle selects this class by its _es suffix when the
 * Spanish locale is requested.
 */
package oracle.jdevimpl.db.dependency.res;

import java.util.ListResourceBundle;

/**
 * Extension strings definitions for Spanish version.
*/
public class ExtensionRes_es extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents; 
  }

  /**
   * Each row is a key and its value; the Spanish USAGES keeps the {0} slot where an argument is
   * inserted.
   */
  static final Object contents[][] = 
  {
    {"EXTENSION_OWNER", "Oracle Corporation"},
    {"EXTENSION_NAME", "Soporte de API de Dependencia de Objetos de Base de Datos"},
    {"USAGES", "Usos de {0}"},
  };
  
  /**
   * Each constant repeats the key in the first column above.
   */
  public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
  public static final String EXTENSION_NAME = "EXTENSION_NAME";
  public static final String USAGES = "USAGES";

}

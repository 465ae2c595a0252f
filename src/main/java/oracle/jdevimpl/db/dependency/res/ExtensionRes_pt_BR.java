/*
 * Brazilian Portuguese strings for three keys; ResourceBundle selects this class by its _pt_BR
 * suffix for that locale.
 */
package oracle.jdevimpl.db.dependency.res;

import java.util.ListResourceBundle;

/**
 * Extension strings definitions for Brazilian-Portuguese version.
*/
public class ExtensionRes_pt_BR extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents; 
  }

  static final Object contents[][] = 
  {
    {"EXTENSION_OWNER", "Oracle Corporation"},
    {"EXTENSION_NAME", "Suporte API \u00e0 Depend\u00eancia do Objeto do Banco de Dados"},
    {"USAGES", "Usos De {0}"},
  };
  
  /**
   * Each constant equals its key in the first column.
   */
  public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
  public static final String EXTENSION_NAME = "EXTENSION_NAME";
  public static final String USAGES = "USAGES";

}

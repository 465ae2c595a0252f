/*
 * Traditional Chinese strings for three keys; ResourceBundle selects this class by its _zh_TW
 * suffix for that locale.
 */
package oracle.jdevimpl.db.dependency.res;

import java.util.ListResourceBundle;

/**
 * Extension strings definitions for Traditional Chinese version.
*/
public class ExtensionRes_zh_TW extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents; 
  }

  /**
   * Key and value rows; in the USAGES text the {0} argument slot comes before the Chinese words.
   */
  static final Object contents[][] = 
  {
    {"EXTENSION_OWNER", "Oracle Corporation"},
    {"EXTENSION_NAME", "Database Object Dependency API Support"},
    {"USAGES", "{0} 的使用方式"},
  };
  
  /**
   * Each constant equals its key in the table.
   */
  public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
  public static final String EXTENSION_NAME = "EXTENSION_NAME";
  public static final String USAGES = "USAGES";

}

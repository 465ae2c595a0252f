/*
 * Simplified Chinese strings for three keys; ResourceBundle chooses this class by its _zh_CN
 * suffix for that locale.
 */
package oracle.jdevimpl.db.dependency.res;

import java.util.ListResourceBundle;

/**
 * Extension strings definitions for Simplified Chinese version.
*/
public class ExtensionRes_zh_CN extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents; 
  }

  /**
   * Key and value rows; in the USAGES text the {0} argument slot comes first.
   */
  static final Object contents[][] = 
  {
    {"EXTENSION_OWNER", "Oracle Corporation"},
    {"EXTENSION_NAME", "数据库对象相关性 API 支持"},
    {"USAGES", "{0} 的用法"},
  };
  
  /**
   * Each constant equals its key in the table.
   */
  public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
  public static final String EXTENSION_NAME = "EXTENSION_NAME";
  public static final String USAGES = "USAGES";

}

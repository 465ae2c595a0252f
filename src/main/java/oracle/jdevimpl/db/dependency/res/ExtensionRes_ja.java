/*
 * Japanese strings for three keys; ResourceBundle loads this class by its _ja suffix for Japanese
 * locales.
 */
package oracle.jdevimpl.db.dependency.res;

import java.util.ListResourceBundle;

/**
 * Extension strings definitions for Japanese version.
*/
public class ExtensionRes_ja extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents; 
  }

  /**
   * Each row pairs a key with its value; in the Japanese USAGES text the {0} slot comes first.
   */
  static final Object contents[][] = 
  {
    {"EXTENSION_OWNER", "Oracle Corporation"},
    {"EXTENSION_NAME", "データベース・オブジェクト依存性APIサポート"},
    {"USAGES", "{0}の使用方法"},
  };
  
  /**
   * Each constant equals its key in the table.
   */
  public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
  public static final String EXTENSION_NAME = "EXTENSION_NAME";
  public static final String USAGES = "USAGES";

}

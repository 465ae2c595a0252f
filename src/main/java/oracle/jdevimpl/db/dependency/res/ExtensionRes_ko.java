/*
 * Korean strings for three keys; ResourceBundle loads this class by its _ko suffix for Korean
 * locales.
 */
package oracle.jdevimpl.db.dependency.res;

import java.util.ListResourceBundle;

/**
 * Extension strings definitions for Korean version.
*/
public class ExtensionRes_ko extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents; 
  }

  /**
   * Key and value rows; in the Korean USAGES text the {0} argument slot comes first.
   */
  static final Object contents[][] = 
  {
    {"EXTENSION_OWNER", "Oracle Corporation"},
    {"EXTENSION_NAME", "데이터베이스 객체 종속성 API 지원"},
    {"USAGES", "{0} 사용법"},
  };
  
  /**
   * Each constant equals its key in the table.
   */
  public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
  public static final String EXTENSION_NAME = "EXTENSION_NAME";
  public static final String USAGES = "USAGES";

}

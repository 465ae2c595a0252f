package oracle.jdevimpl.db.dependency.res;

import java.util.ListResourceBundle;

/**
 * Extension strings definitions, the base bundle; its English texts are used for every locale
 * without a bundle of its own.
*/
public class ExtensionRes extends ListResourceBundle
{
  /**
   * The array is handed out directly, not copied; ListResourceBundle reads it once to build its
   * lookup table.
   */
  public Object[][] getContents()
  {
    return contents; 
  }

  /**
   * Each row is a key and its English text. The {0} in USAGES is a MessageFormat slot filled by the
   * caller.
   */
  static final Object contents[][] = 
  {
    {"EXTENSION_OWNER", "Oracle Corporation"},
    {"EXTENSION_NAME", "Database Object Dependency API Support"},
    {"USAGES", "Usages of {0}"},
  };
  
  /**
   * Key names only, equal to the first column of the contents rows; they must match exactly or the
   * lookup fails.
   */
  public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
  public static final String EXTENSION_NAME = "EXTENSION_NAME";
  /**
   * The text has one slot: formatted with "EMP" it gives "Usages of EMP".
   */
  public static final String USAGES = "USAGES";

}

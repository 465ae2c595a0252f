package oracle.jdevimpl.db.dependency.res;

/**
 * Extension strings definitions for English version.
*/
public class ExtensionRes_en extends ExtensionRes
{

}

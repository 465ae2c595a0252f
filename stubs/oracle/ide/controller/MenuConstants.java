// Stand-in for the host IDE's type oracle.ide.controller.MenuConstants.
package oracle.ide.controller;

public class MenuConstants {
    public static final float WEIGHT_SEARCH_FIND_USAGES = 5f;
}

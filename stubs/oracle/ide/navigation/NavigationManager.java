// Stand-in for the host IDE's type oracle.ide.navigation.NavigationManager.
package oracle.ide.navigation;

import oracle.ide.ceditor.OffsetNavigationPoint;

public class NavigationManager {
    private static final NavigationManager INSTANCE = new NavigationManager();

    public static NavigationManager getNavigationManager() {
        return INSTANCE;
    }

    public void navigateTo(OffsetNavigationPoint point) {
        point.navigate();
    }
}

// Stand-in for the host IDE's type oracle.ide.model.Displayable.
package oracle.ide.model;

import javax.swing.Icon;

public interface Displayable {
    String getShortLabel();

    String getLongLabel();

    Icon getIcon();

    String getToolTipText();
}

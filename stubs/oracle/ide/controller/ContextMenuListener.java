// Stand-in for the host IDE's type oracle.ide.controller.ContextMenuListener.
package oracle.ide.controller;

import oracle.ide.Context;

public interface ContextMenuListener {
    void menuWillShow(ContextMenu contextMenu);

    void menuWillHide(ContextMenu contextMenu);

    boolean handleDefaultAction(Context context);
}

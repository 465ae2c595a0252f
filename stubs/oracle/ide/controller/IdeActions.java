// Stand-in for the host IDE's type oracle.ide.controller.IdeActions: the host's own actions.
package oracle.ide.controller;

public class IdeActions {
    private static final int GO_TO_DECLARATION_CMD_ID = 2;

    public static IdeAction getGoToDeclarationAction() {
        return IdeAction.get(GO_TO_DECLARATION_CMD_ID, "Go to Declaration");
    }
}

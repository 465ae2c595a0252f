// Stand-in for the host IDE's type oracle.jdeveloper.refactoring.RefactoringManager.
package oracle.jdeveloper.refactoring;

public class RefactoringManager {
    public static final int FIND_USAGES_CMD_ID = 1;
}

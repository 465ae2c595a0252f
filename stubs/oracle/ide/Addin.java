// Stand-in for the host IDE's type oracle.ide.Addin: an extension's start-up hook.
package oracle.ide;

public interface Addin {
    void initialize();
}

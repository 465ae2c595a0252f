// Stand-in for the host IDE's type oracle.ide.dependency.Declaration: something that references point at.
package oracle.ide.dependency;

public interface Declaration {
    void show();
}

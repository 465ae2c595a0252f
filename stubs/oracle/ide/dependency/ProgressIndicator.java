// Stand-in for the host IDE's type oracle.ide.dependency.ProgressIndicator: the stand-in shows no progress.
package oracle.ide.dependency;

public interface ProgressIndicator {
}

// Stand-in for the host IDE's type oracle.ide.dependency.Reference: a usage of a declaration.
package oracle.ide.dependency;

import java.net.URL;

import oracle.ide.Context;

public interface Reference {
    Declaration resolve(Context context) throws InterruptedException;

    URL getURL();

    void show();
}

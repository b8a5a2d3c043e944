// Stand-in for the host engine's API: the designer's writer of a repository object to its file form.
package com.tibco.ae.designerapi;

import java.io.IOException;
import java.io.OutputStream;

public interface DesignerObjectFactory {
    void writeToStream(Object object, OutputStream out) throws IOException;
}

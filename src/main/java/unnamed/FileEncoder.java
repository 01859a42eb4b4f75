/*
 * Contract for writing a data object to a file under the given load options, reporting the outcome
 * as a boolean.
 */
package unnamed;

import java.io.File;

public interface FileEncoder {
    boolean write(Object data, File file, LoadOptions options);
}

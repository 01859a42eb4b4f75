/*
 * Contract for ending a call by cancel, completion or IOException failure, and for reading its
 * ConnectionRoute.
 */
package unnamed;

import java.io.IOException;

public interface CallHandle {

    void cancel();

    void complete();

    void fail(ActiveCall call, IOException errorException);

    ConnectionRoute getState();
}

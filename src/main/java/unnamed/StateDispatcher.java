package unnamed;

import kotlin.jvm.functions.Function1;

/** Maps each event to a VpnConnectionState, stores it and logs the event. */
public final class StateDispatcher {
    public final Function1 stateUpdate;
    public final ProfilePicConfigurator stateMapper;
    public final Function1 log;

    public StateDispatcher(Function1 stateUpdate, ProfilePicConfigurator stateMapper, Function1 log) {
        this.stateUpdate = stateUpdate;
        this.stateMapper = stateMapper;
        this.log = log;
    }

    public final void publish(ConnectionEvent event) {
        stateUpdate.invoke(stateMapper.invoke(event));
        log.invoke("State: " + event);
    }

    // The final step: published, then shown at once.
    public final void finish(ConnectionEvent event) {
        publish(event);
        VpnBridge.publishState();
    }
}

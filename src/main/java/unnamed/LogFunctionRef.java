/*
 * A Kotlin function reference with one argument whose call is chosen by kind.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;

/** Reference to a log method picked by kind (5: BridgeLog.log with no format arguments). */
public final class LogFunctionRef extends FunctionReference implements Function1 {
    public final int kind;

    public LogFunctionRef(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object message) {
        switch (kind) {
            case 5:
                ((BridgeLog) getBoundReceiver()).log((String) message);
                return null;
            default:
                // Any other kind fails at call time.
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}

/*
 * Builder over a FlagsMessage with seven boolean setters. Each setter calls copyOnWrite first,
 * then casts the held instance to FlagsMessage and writes one flag; a new setter needs the same
 * order.
 */
package unnamed;

public final class FlagController extends MessageBuilder {
    public FlagController(MessageBase message) {
        super(message);
    }

    /**
     * The cast in every setter requires the builder to have been built over a FlagsMessage; any
     * other message type fails with ClassCastException on the first set.
     */
    public final void setFirstFlag(boolean enabled) {
        copyOnWrite();
        ((FlagsMessage) this.instance).setFirstFlag(enabled);
    }

    public final void setSecondFlag(boolean enabled) {
        copyOnWrite();
        ((FlagsMessage) this.instance).setSecondFlag(enabled);
    }

    public final void setThirdFlag(boolean enabled) {
        copyOnWrite();
        ((FlagsMessage) this.instance).setThirdFlag(enabled);
    }

    public final void setFourthFlag(boolean enabled) {
        copyOnWrite();
        ((FlagsMessage) this.instance).setFourthFlag(enabled);
    }

    public final void setFifthFlag(boolean enabled) {
        copyOnWrite();
        ((FlagsMessage) this.instance).setFifthFlag(enabled);
    }

    public final void setSixthFlag(boolean enabled) {
        copyOnWrite();
        ((FlagsMessage) this.instance).setSixthFlag(enabled);
    }

    public final void setSeventhFlag(boolean enabled) {
        copyOnWrite();
        ((FlagsMessage) this.instance).setSeventhFlag(enabled);
    }
}

/*
 * Protocol enum whose number() returns the fixed value given to each constant, from 0 to 3.
 */
package unnamed;

public enum MessageType implements ProtoEnum {
    UNKNOWN(0), DATA_MESSAGE(1), TOPIC(2), DISPLAY_NOTIFICATION(3);

    public final int value;

    MessageType(int i) {
        this.value = i;
    }

    @Override
    public final int number() {
        return this.value;
    }
}

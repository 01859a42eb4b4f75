/*
 * Holds seven independent booleans, all false in a new instance, each with its own setter.
 */
package unnamed;

/** A message of seven boolean flags. */
public final class FlagsMessage extends MessageBase {
    public boolean firstFlag, secondFlag, thirdFlag, fourthFlag, fifthFlag, sixthFlag, seventhFlag;

    /**
     * Builds a new message with all seven values, so changing the copy leaves this one as it was.
     * A field added later must be copied here too, or copies will leave it false.
     */
    @Override
    public MessageBase copy() {
        FlagsMessage m = new FlagsMessage();
        m.firstFlag = firstFlag;
        m.secondFlag = secondFlag;
        m.thirdFlag = thirdFlag;
        m.fourthFlag = fourthFlag;
        m.fifthFlag = fifthFlag;
        m.sixthFlag = sixthFlag;
        m.seventhFlag = seventhFlag;
        return m;
    }

    public void setFirstFlag(boolean v) { firstFlag = v; }

    public void setSecondFlag(boolean v) { secondFlag = v; }

    public void setThirdFlag(boolean v) { thirdFlag = v; }

    public void setFourthFlag(boolean v) { fourthFlag = v; }

    public void setFifthFlag(boolean v) { fifthFlag = v; }

    public void setSixthFlag(boolean v) { sixthFlag = v; }

    public void setSeventhFlag(boolean v) { seventhFlag = v; }
}

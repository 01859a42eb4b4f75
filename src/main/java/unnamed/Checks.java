package unnamed;

/** Required-field checks of profiles; a missing field is rejected as "Missing <name>". */
public final class Checks {
    public static String requireText(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new ArgumentRejectedException("Missing " + name);
        }
        return value;
    }

    public static int requireNumber(Integer value, String name) {
        if (value == null) {
            throw new ArgumentRejectedException("Missing " + name);
        }
        return value;
    }

    // Blank text counts as absent.
    public static String blankToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value;
    }

    // The location features the location client uses.
    public static final ApiFeature[] LOCATION_FEATURES = {new ApiFeature("location_updates_with_callback", 1)};
}

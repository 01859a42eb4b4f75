/*
 * Holds two shared Marker constants, labelled NULL and UNINITIALIZED, built with the same second
 * argument.
 */
package unnamed;

public abstract class Markers
{
    public static final Marker nullMarker = new Marker("NULL", 3);
    public static final Marker uninitializedMarker = new Marker("UNINITIALIZED", 3);
}

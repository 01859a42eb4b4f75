package unnamed;

/** Decodes a source into a resource of the requested size. */
public interface ImageResourceDecoder {
    boolean handles(Object source, LoadOptions options);

    DecodedResource decode(Object source, int width, int height, LoadOptions options);
}

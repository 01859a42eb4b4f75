package unnamed;

/** The CategoriesRequest message; carries no fields. */
public final class CategoriesRequest {
    public static CategoriesRequest getDefaultInstance() {
        return new CategoriesRequest();
    }
}

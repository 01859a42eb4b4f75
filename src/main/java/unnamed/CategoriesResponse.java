package unnamed;

/** The CategoriesResponse message; carries categories. */
public final class CategoriesResponse {
    public String categories;

    public static CategoriesResponse getDefaultInstance() {
        return new CategoriesResponse();
    }
}

package unnamed;

/** A URL to load from. */
public final class UrlModel {

    public final String url;

    public UrlModel(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}

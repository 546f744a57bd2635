package unnamed;

/** A module that the app's manifest names in its meta-data, made by MetadataLoader. */
public interface ManifestModule {
}

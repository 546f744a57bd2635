package unnamed;

/**
 * A module that the app's manifest names in its application meta-data, for {@link MetadataLoader}
 * to create; the manifest names this base module, and other modules extend it.
 */
public class ManifestModule {
}

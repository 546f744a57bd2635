package unnamed;

/** A source that a player loads data from. */
public interface SourceBase {
}

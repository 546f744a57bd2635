package unnamed;

/** Where an extractor puts its tracks. */
public interface ExtractorOutput {
}

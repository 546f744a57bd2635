package unnamed;

/** Told of an extraction's progress. */
public interface ProgressReporter {
}

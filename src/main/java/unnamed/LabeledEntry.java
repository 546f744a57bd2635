package unnamed;

/** One entry of a LabeledEntries list. */
public class LabeledEntry {
}

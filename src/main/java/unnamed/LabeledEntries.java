/*
 * Plain holder pairing a name with a LabeledEntry array; getEntries returns the stored array
 * itself.
 */
package unnamed;

public class LabeledEntries {
    public String name;
    public LabeledEntry[] entries;

    public LabeledEntries(String name, LabeledEntry[] entries) {
        this.name = name;
        this.entries = entries;
    }

    public String getName() {
        return name;
    }

    public LabeledEntry[] getEntries() {
        return entries;
    }
}

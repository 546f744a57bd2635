/*
 * An immutable record of a named format candidate: six values fixed at construction, each exposed
 * both as a public final field and through a getter that returns it unchanged.
 */
package unnamed;

/**
 * One named format that {@link FormatSelector} chooses among.
 */
public class FormatCandidate {
    public final String name;
    public final int score;
    public final int kind;
    public final int type;
    public final int index;
    public final int priority;

    /**
     * Stores the arguments as given, with no checks on the name or on value ranges.
     */
    public FormatCandidate(String name, int score, int kind, int type, int index, int priority) {
        this.name = name;
        this.score = score;
        this.kind = kind;
        this.type = type;
        this.index = index;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getKind() {
        return kind;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public int getPriority() {
        return priority;
    }
}

package unnamed;

/** A format to choose from, with what FormatSelector chooses by. */
public class FormatCandidate {

    public final String name;
    public final int kind;
    public final int type;
    public final int index;
    public final int priority;
    public final int score;

    public FormatCandidate(String name, int kind, int type, int index, int priority, int score) {
        this.name = name;
        this.kind = kind;
        this.type = type;
        this.index = index;
        this.priority = priority;
        this.score = score;
    }

    public String getName() {
        return name;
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

    public int getScore() {
        return score;
    }
}

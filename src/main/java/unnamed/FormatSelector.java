/*
 * Picks one candidate name from a list by narrowing it through successive filters and then taking
 * the highest score. selectBestName chains filterNonNegative, filterByKindOne, filterByKindZero
 * and filterHighestPriority in that order. Each filter returns its input unchanged when nothing
 * matches, so narrowing never empties a non-empty list.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class FormatSelector {
    /**
     * Ties on score go to the later candidate because of >=, so scores 3, 7, 7 pick the second 7.
     * Returns an empty string for an empty list or when every remaining score is negative, since
     * the running best starts at 0.
     */
    public String selectBestName(List<FormatCandidate> list) {
        String name = "";
        int i = 0;
        for (FormatCandidate candidate : filterHighestPriority(filterByKindZero(filterByKindOne(filterNonNegative(list))))) {
            if (candidate.getScore() >= i) {
                i = candidate.getScore();
                name = candidate.getName();
            }
        }
        return name;
    }

    public final List<FormatCandidate> filterByKindZero(List<FormatCandidate> list) {
        List<FormatCandidate> arrayList = new ArrayList<>();
        for (FormatCandidate candidate : list) {
            if (candidate.getKind() == 0) {
                arrayList.add(candidate);
            }
        }
        if (!arrayList.isEmpty()) {
            return arrayList;
        }
        return list;
    }

    /**
     * Keeps candidates whose getType() is 1.
     */
    public final List<FormatCandidate> filterByKindOne(List<FormatCandidate> list) {
        List<FormatCandidate> arrayList = new ArrayList<>();
        for (FormatCandidate candidate : list) {
            if (candidate.getType() == 1) {
                arrayList.add(candidate);
            }
        }
        if (!arrayList.isEmpty()) {
            return arrayList;
        }
        return list;
    }

    public final List<FormatCandidate> filterNonNegative(List<FormatCandidate> list) {
        List<FormatCandidate> arrayList = new ArrayList<>();
        for (FormatCandidate candidate : list) {
            if (candidate.getIndex() > -1) {
                arrayList.add(candidate);
            }
        }
        if (!arrayList.isEmpty()) {
            return arrayList;
        }
        return list;
    }

    /**
     * Keeps the candidates that share the highest priority: a higher value clears what was
     * collected, and a lower one is logged and skipped. For example, priorities 2, 5, 5, 3 yield
     * the two 5s. Because the running maximum starts at 0, negative priorities are always skipped,
     * and an all-negative list comes back unchanged.
     */
    public final List<FormatCandidate> filterHighestPriority(List<FormatCandidate> list) {
        List<FormatCandidate> arrayList = new ArrayList<>();
        int i = 0;
        for (FormatCandidate candidate : list) {
            if (candidate.getPriority() > i) {
                arrayList.clear();
                i = candidate.getPriority();
            } else if (candidate.getPriority() != i) {
                LogUtil.LoggerImpl.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                continue;
            }
            arrayList.add(candidate);
        }
        if (!arrayList.isEmpty()) {
            return arrayList;
        }
        return list;
    }
}

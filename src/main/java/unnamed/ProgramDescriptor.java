/*
 * Immutable record of one program: its id, its pid and four lists of its tracks and packets, fixed
 * at construction.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ProgramDescriptor {
    public final int programId;
    public final int pid;
    public final List<TrackFormat> streams;
    public final List<DataPacket> dataSegments;
    public final List<DataPacket> ancillaryData;
    public final List<DataPacket> payloads;

    public ProgramDescriptor(int programId, int pid, List<TrackFormat> streams, List<DataPacket> dataSegments, List<DataPacket> ancillaryData, List<DataPacket> payloads) {
        this.programId = programId;
        this.pid = pid;
        // unmodifiableList returns a read-only view, not a copy, so later changes to the caller's
        // list still show through. A null argument throws NullPointerException.
        this.streams = Collections.unmodifiableList(streams);
        this.dataSegments = Collections.unmodifiableList(dataSegments);
        this.ancillaryData = Collections.unmodifiableList(ancillaryData);
        this.payloads = Collections.unmodifiableList(payloads);
    }
}

/*
 * Contract for a media source: open it with a data spec, query its URI and close it when done;
 * Factory produces new instances. Sources without headers inherit an empty header map.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface DataSource extends SourceBase {

    interface Factory {

        DataSource createDataSource();
    }

    long open(com.google.android.exoplayer2.upstream.a dataSpec) throws IOException;

    void addTransferListener(TransferListener transferListener);

    Uri getUri();

    default Map <String, List <String>> getResponseHeaders() {
        return Collections.emptyMap();
    }

    void close() throws IOException;
}

package unnamed;

import java.io.IOException;

public final class StreamUtils {
    /**
     * Closes {@code dataSource}, suppressing any {@link IOException} that's thrown. Does nothing
     * if {@code dataSource} is null.
     *
     * @param dataSource The {@code DataSource} to close.
     */
    public static void closeQuietly(DataSource dataSource) {
        try {
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (IOException e) {
            // Do nothing.
        }
    }
}

/*
 * Splits runs of fixed-size pixels into chunks of at most 8192 bytes and records, for each chunk,
 * a source byte offset, a byte size and a destination start scaled by periodPaddingLength. plan
 * first counts the chunks to size the parallel arrays, then fills them in one pass. It carries a
 * running pixel total across runs, so each chunk's start lies after the pixels of every earlier
 * run.
 */
package unnamed;

public final class ChunkPlanner {

    /**
     * Parallel arrays indexed by chunk number: sizes are in bytes, starts are pixel positions
     * times periodPaddingLength, and plan sets every count to 1.
     */
    public static final class ChunkPlan {
        public final long[] offsets;
        public final int[] sizes;
        public final int maxSize;

        public final long[] starts;
        public final int[] counts;
        public final long totalLength;

        public ChunkPlan(long[] offsets, int[] sizes, int maxSize, long[] starts, int[] counts, long totalLength) {
            this.offsets = offsets;
            this.sizes = sizes;
            this.maxSize = maxSize;
            this.starts = starts;
            this.counts = counts;
            this.totalLength = totalLength;
        }
    }

    // Splits each run into chunks of at most 8192 bytes.
    public static ChunkPlan plan(int sizeOfPixel, long[] firstPixelOffsets, int[] totalPixelCount, long periodPaddingLength) {
        // Example: sizeOfPixel 3 gives 2730 pixels per chunk, so a 6000-pixel run becomes chunks
        // of 2730, 2730 and 540 pixels, which is 8190, 8190 and 1620 bytes.
        int maxPixelsPerChunk = (8192) / sizeOfPixel;
        int totalChunks = 0;

        for (int i : totalPixelCount) {
            totalChunks += Util.ceilDiv(i, maxPixelsPerChunk);
        }
        long[] firstPixelOffsetForAllChunks = new long[totalChunks];
        int[] chunkSize = new int[totalChunks];

        long[] chunkStart = new long[totalChunks];
        int[] chunkCount1D = new int[totalChunks];

        int chunkNum = 0;
        int maxChunkSize = 0;
        int totalPixelsProcessed = 0;

        for (int ii = 0; ii < totalPixelCount.length; ii++) {
            int chunkedPixelCount = 0;
            int previousChunkPixelCount = 0;
            int pixelCountLeft;
            long pixelOffset = firstPixelOffsets[ii];
            for (pixelCountLeft = totalPixelCount[ii]; pixelCountLeft > 0; chunkNum++) {
                int pixelCountNormalized = Math.min(maxPixelsPerChunk, pixelCountLeft);
                // chunkedPixelCount lags one chunk behind, so it holds the pixels that come before
                // this chunk within the run; in the example the starts are 0, 2730 and 5460 pixels
                // past the earlier runs.
                chunkedPixelCount += previousChunkPixelCount;
                previousChunkPixelCount = pixelCountNormalized;

                firstPixelOffsetForAllChunks[chunkNum] = pixelOffset;
                chunkSize[chunkNum] = previousChunkPixelCount * sizeOfPixel;
                maxChunkSize = Math.max(maxChunkSize, chunkSize[chunkNum]);

                // The int pixel sum is widened to long before the multiply, so the product cannot
                // overflow int.
                chunkStart[chunkNum]    = (long) (chunkedPixelCount + totalPixelsProcessed) * periodPaddingLength;
                chunkCount1D[chunkNum] = 1;
                // Source offsets advance by the chunk's byte size, so the chunks of one run are
                // contiguous from firstPixelOffsets[ii].
                pixelOffset += chunkSize[chunkNum];
                pixelCountLeft -= pixelCountNormalized;
            }
            // Adds the whole run's pixel count, including the last chunk, which chunkedPixelCount
            // has not yet absorbed.
            totalPixelsProcessed += (chunkedPixelCount+previousChunkPixelCount);
        }

        return new ChunkPlan(firstPixelOffsetForAllChunks, chunkSize, maxChunkSize, chunkStart, chunkCount1D, totalPixelsProcessed * periodPaddingLength);
    }

}

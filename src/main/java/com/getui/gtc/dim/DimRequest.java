package com.getui.gtc.dim;

/** A lookup in DimManager. */
public final class DimRequest {
    final String key;

    private DimRequest(String key) {
        this.key = key;
    }

    public static final class Builder {
        private String key;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        /** The values here don't expire, so an expired one is never the only one left. */
        public Builder useExpiredCacheForReserve(boolean use) {
            return this;
        }

        public DimRequest build() {
            return new DimRequest(key);
        }
    }
}

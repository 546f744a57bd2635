/*
 * Holds upload settings: an overall enabled flag, perf and event recording flags, a database size
 * cap, and upload and expiry intervals. It is built through the nested Builder, whose fields start
 * at -1 to mean unset. The constructor copies each value that was set and otherwise falls back to
 * 1048576 for the size and 86400 for both intervals. The perf and event flags are on only when the
 * builder holds exactly 1. toString lists every field.
 */
package com.xiaomi.analytics.model;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;


public final class NetworkConfig {
    public boolean enabled;
    public long expireInterval;
    private String packageName;

    public boolean eventEnabled;
    public boolean perfEnabled;
    public long maxDbSize = 1048576L;
    public long uploadInterval = 86400L;

    private NetworkConfig() {
        this.enabled = true;
        this.perfEnabled = false;
        this.eventEnabled = false;

        this.maxDbSize = 1048576L;
        this.uploadInterval = 86400L;
        this.expireInterval = 86400L;
    }

    private NetworkConfig(Context context, Builder builder) {
        this.enabled = true;
        this.perfEnabled = false;
        this.eventEnabled = false;

        this.maxDbSize = 1048576L;
        this.uploadInterval = 86400L;
        this.expireInterval = 86400L;

        // Any builder value other than 0 (including unset) enables it
        this.enabled = (builder.enabled != 0);
        // A null or empty builder package name falls back to the context's own package, so the
        // context must be non-null in that case.
        this.packageName = !TextUtils.isEmpty(builder.packageName) ? builder.packageName : context.getPackageName();
        // Any value above -1 is kept, including 0; for example, 0 stays 0, while -1 becomes
        // 1048576. The two interval checks below follow the same rule.
        if (builder.maxDbSize > -1L)
            this.maxDbSize = builder.maxDbSize;
        else
            this.maxDbSize = 1048576L;
        if (builder.uploadInterval > -1L)
            this.uploadInterval = builder.uploadInterval;
        else
            this.uploadInterval = 86400L;
        if (builder.expireInterval > -1L)
            this.expireInterval = builder.expireInterval;
        else
            this.expireInterval = 86400L;
        boolean perf;
        boolean event;
        // Both unset (-1) and 0 leave perf off; for example, -1 is not 0 but also not 1, so perf
        // becomes false. Only 1 turns it on, and the event flag below works the same way.
        if (builder.perfEnabled != 0)
        {
            perf = false;
            if (builder.perfEnabled == 1)
                perf = true;
            this.perfEnabled = perf;
        }
        else
        {
            this.perfEnabled = false;
        }
        if (builder.eventEnabled != 0)
        {
            event = false;
            if (builder.eventEnabled == 1)
                event = true;
            this.eventEnabled = event;
        }
        else
        {
            this.eventEnabled = false;
        }
    }

    /**
     * The byte argument is ignored; this constructor only gives Builder.build a non-private entry
     * point.
     */
    public NetworkConfig(Context context, Builder builder, byte unused) {
        this(context, builder);
    }

    @Override
    public final String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(this.enabled)
                .append(StringDecoder._se_v1("").intern())
                .append(this.packageName).append('\'')
                .append(StringDecoder._se_v1("").intern()).append(this.maxDbSize)
                .append(StringDecoder._se_v1("").intern()).append(this.perfEnabled)
                .append(StringDecoder._se_v1("").intern()).append(this.eventEnabled)
                .append(StringDecoder._se_v1("").intern()).append(this.uploadInterval)
                .append(StringDecoder._se_v1("").intern()).append(this.expireInterval).append('}').toString();
    }

    /**
     * The flag fields are tri-state ints: -1 means unset, 0 means off and 1 means on. The size and
     * interval fields are set directly because they have no setters.
     */
    public static final class Builder
    {
        public int enabled;
        public long expireInterval;
        public String packageName;
        public int perfEnabled;
        public long maxDbSize = -1L;
        public int eventEnabled = -1;
        public long uploadInterval;

        public Builder() {
            this.enabled = -1;
            this.perfEnabled = -1;

            this.packageName = null;
            this.maxDbSize = -1L;
            this.uploadInterval = -1L;
            this.expireInterval = -1L;
        }

        /**
         * The builder's fields are read at the moment build is called, so values assigned after
         * that have no effect on the returned config.
         */
        public final NetworkConfig build(Context context)
        {
            return new NetworkConfig(context, this, (byte) 0);
        }

        public final Builder setEnabled(boolean value)
        {
            this.enabled = (value ? 1 : 0);
            return this;
        }

        public final Builder setEventEnabled(boolean value)
        {
            this.eventEnabled = (value ? 1 : 0);
            return this;
        }

        public final Builder setPerfEnabled(boolean value)
        {
            this.perfEnabled = (value ? 1 : 0);
            return this;
        }
    }
}

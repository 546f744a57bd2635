/*
 * Holds log lines in memory until CacheFlusher writes them to the file named by pathTemplate,
 * encrypted using key. Constructing an instance registers it with the shared flusher, which starts
 * the schedule on first use.
 */
package com.igexin.base.store;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogBuffer implements Logger2 {
    /**
     * Concurrent list so callers can add while the flusher removes from the front.
     */
    public final List<String> lines = new CopyOnWriteArrayList<>();
    public int maxLines = 10;
    public long intervalMs = 30_000;

    public String pathTemplate;
    public String key;

    private final Pattern datePattern =
            Pattern.compile(StringDecoder.decode("").intern());

    private final AtomicBoolean enabled = new AtomicBoolean(true);
    public long lastFlushTime = SystemClock.elapsedRealtime();

    public LogBuffer() {
        CacheFlusher flusher = CacheFlusher.getInstance();
        if (!flusher.caches.contains(this)) {
            flusher.caches.add(this);
        }
    }

    /**
     * When the pattern matches, group 2 becomes a SimpleDateFormat pattern and the first match of
     * a second regex is replaced with the current date; on no match or any error the hint is
     * returned unchanged.
     */
    public final String resolvePath(String pathHint) {
        String resolved = pathHint;
        try {
            Matcher matcher = datePattern.matcher(pathHint);
            if (matcher.find()) {
                SimpleDateFormat formatter = new SimpleDateFormat(matcher.group(2));
                resolved = pathHint.replaceFirst(
                        StringDecoder.decode("").intern(),
                        formatter.format(new Date())
                );
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return resolved;
    }

    @Override
    public final void enableLog(boolean enabled) {
        this.enabled.set(enabled);
    }

    @Override
    public final boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public final void log(String line) {
        // Lines logged while disabled are discarded, not held for later.
        if (!isEnabled()) return;
        lines.add(line);
    }
}

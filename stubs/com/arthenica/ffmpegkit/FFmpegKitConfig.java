/*
 * Stand-in for the ffmpeg library's config (the library is not served, and no ffmpeg runs here):
 * it keeps the history of the sessions created, which add themselves to it.
 */
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;

import unnamed.FfmpegSession;
import unnamed.FfprobeSession;

public final class FFmpegKitConfig {

    private static final List<Object> sessions = new ArrayList<>();

    private FFmpegKitConfig() {
    }

    public static synchronized void addSession(Object session) {
        sessions.add(session);
    }

    /** The ffmpeg sessions in the history, oldest first. */
    public static List<FfmpegSession> y() {
        return sessionsOf(FfmpegSession.class);
    }

    /** The ffprobe sessions in the history, oldest first. */
    public static List<FfprobeSession> F() {
        return sessionsOf(FfprobeSession.class);
    }

    private static synchronized <T> List<T> sessionsOf(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object session : sessions) {
            if (type.isInstance(session)) {
                found.add(type.cast(session));
            }
        }
        return found;
    }
}

/*
 * Holds the fields shared by commands that name a target package: a session id, the target, a
 * status, an optional extra value and a result code. encode writes the session id, the target, a
 * constant long, the status and, when present, extra under decoded keys, and subclasses call it
 * before adding their own fields. decode reads the same keys back, and its long goes into
 * startTime. resolveStatus computes the status lazily from the package and caches it.
 */
package com.vivo.push.command;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PacketStream;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtils;

public class BaseCommand extends Command {
    private String sessionId;
    private String target;
    /**
     * Set only by decode; encode never writes this field.
     */
    private long startTime = -1;
    /**
     * -1 means "not yet resolved"; resolveStatus looks the status up only while it holds -1.
     */
    private int status = -1;
    private String extra;
    private int resultCode;

    public BaseCommand(int type, String str) {
        super(type);
        this.sessionId = null;
        this.target = str;
    }

    /**
     * Returns the cached status, or on the first call asks PackageUtils for the target package's
     * status. It returns -1 without caching when neither the target nor getPackageName() is
     * non-empty, so a later call tries again.
     */
    public final int resolveStatus(Context ctx) {
        if (this.status == -1) {
            String pkg = this.target;
            // Without a target, fall back to the command's own package name
            if (TextUtils.isEmpty(pkg)) {
                String tag = StringDecoder.decode("").intern();
                LogUtil.log(tag, StringDecoder.decode("").intern());
                pkg = getPackageName();
                if (TextUtils.isEmpty(pkg)) {
                    LogUtil.log(tag, StringDecoder.decode("").intern());
                    return -1;
                }
            }
            // If this lookup itself yields -1 and extra is empty, the value is not treated as
            // cached and the next call repeats the lookup.
            this.status = PackageUtils.getPackageStatus(ctx, pkg);
            // A set extra value forces status 2
            if (!TextUtils.isEmpty(this.extra)) {
                this.status = 2;
            }
        }
        return this.status;
    }

    public final void setResultCode(int i) {
        this.resultCode = i;
    }

    public final void setSessionId(String str) {
        this.sessionId = str;
    }

    @Override
    public void encode(PacketStream stream) {
        String key = StringDecoder.decode("").intern();
        String val = this.sessionId;
        stream.putString(key, val);

        val = this.target;
        stream.putString(StringDecoder.decode("").intern(), val);

        // Writes the constant 323, not startTime.
        stream.putLong(StringDecoder.decode("").intern(), 323L);

        int num = this.status;
        stream.putInt(StringDecoder.decode("").intern(), num);

        // extra is written only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(this.extra)) {
            val = this.extra;
            stream.putString(StringDecoder.decode("").intern(), val);
        }
    }

    @Override
    public void decode(PacketStream stream) {
        String sid = StringDecoder.decode("").intern();
        this.sessionId = stream.getString(sid);

        String tgt = StringDecoder.decode("").intern();
        this.target = stream.getString(tgt);

        String stt = StringDecoder.decode("").intern();
        // Absent numeric keys default to 0, not -1, so a decoded status of 0 counts as resolved
        // and resolveStatus returns it without a lookup.
        this.startTime = stream.getLong(stt, 0L);

        String sts = StringDecoder.decode("").intern();
        this.status = stream.getInt(sts, 0);

        String ext = StringDecoder.decode("").intern();
        this.extra = stream.getString(ext);
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    /**
     * After this, encode stops writing extra, and a resolveStatus call that still has to resolve
     * no longer forces status 2.
     */
    public final void clearExtra() {
        this.extra = null;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("").intern();
    }
}

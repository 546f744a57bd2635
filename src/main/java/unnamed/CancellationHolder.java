/*
 * Keeps one lazily created CancellationSignal and one CancellationToken, both built through the
 * factory field, and cancels them together. getSignal and getStore build an object on first call
 * and return that same object until release. release cancels whichever of the two exist, logs a
 * NullPointerException thrown while cancelling instead of passing it on, and resets each field to
 * null. The next getter call after release therefore builds a new, uncancelled object.
 */
package unnamed;

import android.os.CancellationSignal;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class CancellationHolder {

    public static class CancellationSignals {

        public static void cancel(CancellationSignal it) {
            it.cancel();
        }

        public static CancellationSignal create() {
            return new CancellationSignal();
        }
    }

    public interface SignalFactory {
        CancellationSignal createSignal();

        CancellationToken createStore();
    }

    public CancellationSignal signal;
    public CancellationToken store;
    /**
     * Final and set inline, so every holder uses this factory, which returns a new
     * CancellationSignal and a new CancellationToken on each call.
     */
    public final SignalFactory factory = new SignalFactory() {
        @Override
        public CancellationToken createStore() {
            return new CancellationToken();
        }

        @Override
        public CancellationSignal createSignal() {
            return CancellationSignals.create();
        }
    };

    /**
     * Not synchronized: two threads seeing null at the same time can each create a signal, and the
     * last write wins.
     */
    public CancellationSignal getSignal() {
        if (this.signal == null) {
            this.signal = this.factory.createSignal();
        }
        return this.signal;
    }

    public CancellationToken getStore() {
        if (this.store == null) {
            this.store = this.factory.createStore();
        }
        return this.store;
    }

    public void release() {
        CancellationSignal cancellationSignal = this.signal;
        String tag = StringDecoder._se_v1("").intern();
        if (cancellationSignal != null) {
            try {
                CancellationSignals.cancel(this.signal);
            } catch (NullPointerException e) {
                Log.e(tag, StringDecoder._se_v1("").intern(), e);
            }
            // Cleared even when cancel threw, so getSignal never hands out the old signal again.
            this.signal = null;
        }
        if (this.store != null) {
            try {
                this.store.cancel();
            } catch (NullPointerException e2) {
                Log.e(tag, StringDecoder._se_v1("").intern(), e2);
            }
            // Cleared the same way, so getStore builds a fresh token after release.
            this.store = null;
        }
    }
}

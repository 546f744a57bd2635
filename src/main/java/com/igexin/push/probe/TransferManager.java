/*
 * Keeps the transfer addresses for one channel, seeded from a persisted JSON snapshot or from the
 * SDK default list. Each address is paired with a ConnectProbe in entries, and the addresses are
 * handed to the HeartbeatManager in cache. The constructor uses the snapshot only when it is fresh
 * against XfrConfig.timeout and passes a size check against the default list; otherwise
 * resetToDefault rebuilds from the defaults. sendSync stamps lastUpdateTime and submits one
 * ProbeCallable per entry to a shared pool. uploadState and uploadSettings write entries and
 * heartbeat fields back through StorageManager, and postUpload delays uploadState onto a
 * background handler thread.
 */
package com.igexin.push.probe;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;
import com.igexin.log.Logger2;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ClockManager;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.StorageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TransferManager {

    /**
     * The decoded prefix is joined to the class name; every log line in this class starts with it,
     * and getTag exposes it.
     */
    private static final String tag = StringDecoder._se_v1("").intern() + TransferManager.class.getName();
    /**
     * Created on the first postUpload call and reused after that, so all delayed uploads of one
     * instance run on a single looper thread.
     */
    private Handler handler;
    /**
     * Guards transfers in addTransfer and clearTransfers; entriesLock guards entries in every
     * method that walks or rebuilds it.
     */
    private final Object transfersLock = new Object();
    private final Object entriesLock = new Object();
    /**
     * Keyed by host name. Insertion order matters: refreshDefaults removes the oldest surplus
     * entries first and reuses the rest by position.
     */
    public final Map<String, ConnectProbe> entries = new LinkedHashMap<>();
    public final Map<String, CachedAddress> transfers = new HashMap<>();
    public HeartbeatManager cache;
    /**
     * Milliseconds since the epoch of the last accepted snapshot, probe round or upload.
     * resetToDefault sets it to 0, so the next freshness check measures the distance from the
     * epoch.
     */
    public long lastUpdateTime;

    public TransferManager(String entriesXML, String heartbeatXML) {

        cache = new HeartbeatManager();

        // When SDKUrlConfig.hasMultipleXfr() is false, both the entry snapshot and the heartbeat
        // settings are ignored and only the defaults are used.
        if (SDKUrlConfig.hasMultipleXfr()) {
            // entry configuration
            if (!TextUtils.isEmpty(entriesXML)) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(entriesXML);
                } catch (JSONException e) {
                }
                // Text that fails to parse leaves obj null and is handled the same as an empty
                // object.
                if (obj == null || obj.length() == 0) {
                    resetToDefault();
                } else {

                    String updateKey = StringDecoder._se_v1("").intern();
                    if (obj.has(updateKey)) {
                        try {
                            // A missing or non-numeric update value leaves lastUpdateTime at 0,
                            // which makes the age check below fall back to defaults.
                            lastUpdateTime = obj.getLong(updateKey);
                        } catch (JSONException e) {
                        }
                    }

                    // Math.abs also rejects a timestamp lying in the future by the same margin.
                    // For example, with a timeout of 3,600,000 ms, a snapshot written two hours
                    // ago gives a difference of 7,200,000 and is discarded.
                    if (Math.abs(System.currentTimeMillis() - lastUpdateTime) >= XfrConfig.timeout) {
                        resetToDefault();
                    } else {
                        JSONArray array = null;
                        String listKey = StringDecoder._se_v1("").intern();
                        if (obj.has(listKey)) {
                            try {
                                array = obj.getJSONArray(listKey);
                            } catch (JSONException e) {
                            }
                        }
                        if (array == null || array.length() == 0) {
                            resetToDefault();
                        } else {
                            // 校验
                            List<String> entryList = parseTransferList(array);
                            if (!entryList.isEmpty()) {
                                List<String> defaultList = getDefaultList();
                                // retainAll keeps the default hosts that also appear in the
                                // snapshot. With defaults [a,b,c], snapshot [a,c] gives [a,c]
                                // (size 2 = 2, accepted), while [a,x] gives [a] (size 1 ≠ 2,
                                // rejected).
                                List<String> intersected = new ArrayList<>(defaultList);
                                intersected.retainAll(entryList);
                                if (intersected.size() == entryList.size()) {
                                    Logger2.log(tag + StringDecoder._se_v1("").intern());
                                    loadTransfers(array);
                                } else {
                                    Logger2.log(tag + StringDecoder._se_v1("").intern());
                                    intersected.clear();
                                    defaultList.clear();
                                    entryList.clear();
                                    resetToDefault();
                                }
                            } else {
                                resetToDefault();
                            }
                        }
                    }
                }
            } else {
                resetToDefault();
            }

            // heartbeat configuration
            if (!TextUtils.isEmpty(heartbeatXML)) {
                // Heartbeat settings are loaded whether the entries came from the snapshot or from
                // the defaults.
                loadSettings(heartbeatXML);
            }
        } else {
            resetToDefault();
        }
    }

    /**
     * Collects the host string of each element in order. The first element that is not an object
     * or lacks the key stops the loop, and the hosts gathered so far are returned.
     */
    private static List<String> parseTransferList(JSONArray array) {

        List<String> list = new ArrayList<>();

        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String host = obj.getString(StringDecoder._se_v1("").intern());
                list.add(host);
            }
        } catch (Exception ignored) {
        }

        return list;
    }

    /**
     * Zeroes the freshness stamp and writes a decoded value through putState for this channel, but
     * only when the matching PushConfig channel is set. It then builds one CachedAddress per
     * default host and hands all of them to cache.
     */
    private void resetToDefault() {
        lastUpdateTime = 0;

        String key = StringDecoder._se_v1("").intern();
        if (isSecondaryChannel()) {
            if (PushConfig.secondaryChannel != null) {
                StorageManager.getInstance().putState(key, true);
            }
        } else {
            if (PushConfig.primaryChannel != null) {
                StorageManager.getInstance().putState(key, false);
            }
        }

        List<String> defaults = getDefaultList();
        List<CachedAddress> list = new ArrayList<>();
        for (String host : defaults) {
            // The port is the third field of ByteUtils.split(host). If that field is missing or
            // not an integer, an exception propagates to the caller.
            CachedAddress address = new CachedAddress(host, Integer.parseInt(ByteUtils.split(host)[2]));
            if (defaults.size() > 1) { // 只有一个默认地址时，不做连接探测
                putEntry(address);
            }
            list.add(address);
        }
        cache.applyAddresses(list);
        defaults.clear();
    }

    private static List<String> getDefaultList() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * connected starts true only for the TCP channel. Each probe gets its own listener from
     * createConfig, and an existing entry for the same host is replaced in the map.
     */
    private void putEntry(CachedAddress address) {
        ConnectProbe entry = new ConnectProbe();
        entry.connected = TransferManager.this.getChannelType() == XfrConfig.Channel.TCP;
        entry.setListener(createConfig());
        entry.address = address;
        synchronized (entriesLock) {
            entries.put(address.getHostName(), entry);
        }
    }

    /**
     * Runs the same checks as the constructor, using early returns. Any failure (empty text,
     * unparseable JSON, stale stamp, missing or empty list, failed default-list check) ends in
     * resetToDefault.
     */
    private void loadFromJson(String entriesXML) {
        if (TextUtils.isEmpty(entriesXML)) {
            resetToDefault();
            return;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(entriesXML);
        } catch (JSONException e) {
        }
        if (obj == null || obj.length() == 0) {
            resetToDefault();
            return;
        }
        // 更新时间
        String updateKey = StringDecoder._se_v1("").intern();
        if (obj.has(updateKey)) {
            try {
                lastUpdateTime = obj.getLong(updateKey);
            } catch (JSONException e) {
            }
        }
        // 丢弃过期缓存
        if (Math.abs(System.currentTimeMillis() - lastUpdateTime) >= XfrConfig.timeout) {
            resetToDefault();
            return;
        }

        JSONArray array = null;
        String listKey = StringDecoder._se_v1("").intern();
        if (obj.has(listKey)) {
            try {
                array = obj.getJSONArray(listKey);
            } catch (JSONException e) {
            }
        }
        if (array == null || array.length() == 0) {
            resetToDefault();
            return;
        }
        // 校验
        List<String> entryList = parseTransferList(array);
        if (entryList.isEmpty()) {
            resetToDefault();
            return;
        }
        List<String> defaultList = getDefaultList();
        List<String> intersected = new ArrayList<>(defaultList);
        intersected.retainAll(entryList);
        if (intersected.size() != entryList.size()) {
            Logger2.log(tag + StringDecoder._se_v1("").intern());
            intersected.clear();
            defaultList.clear();
            entryList.clear();
            resetToDefault();
            return;
        }
        Logger2.log(tag + StringDecoder._se_v1("").intern());
        loadTransfers(array);

    }

    /**
     * An element with the full host key is parsed and stored in transfers. Otherwise a host string
     * read from another key is turned into a bare address that gets a probe but is not stored in
     * transfers.
     */
    private void loadTransfers(JSONArray array) {
        try {
            List<CachedAddress> addressList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CachedAddress address = parseTransfer(obj);
                if (address != null) {
                    transfers.put(address.getHostName(), address);
                } else {
                    try {
                        address = createTransfer(obj.getString(StringDecoder._se_v1("").intern()));
                    } catch (Exception e) {
                        Logger2.log(tag + StringDecoder._se_v1("").intern() + e.toString());
                        // When the fallback read or parse fails, the addresses gathered so far are
                        // dropped and the defaults replace the whole snapshot.
                        transfers.clear();
                        resetToDefault();
                        return;
                    }
                }

                if (address != null) {
                    putEntry(address);
                    addressList.add(address);
                }
            }
            // Reached only when every element was read. An exception from getJSONObject or
            // parseTransfer is only logged, so probes already added stay in entries but cache gets
            // no addresses from this call.
            cache.applyAddresses(addressList);
        } catch (Exception e) {
            Logger2.log(tag + StringDecoder._se_v1("").intern() + e.toString());
        }
    }

    /**
     * Returns null when the host key is absent, and loadTransfers uses that to pick the fallback.
     * The other fields are optional and keep the CachedAddress defaults; a present field of the
     * wrong type throws JSONException.
     */
    private static CachedAddress parseTransfer(JSONObject obj) throws JSONException {
        CachedAddress address = null;
        String hostKey = StringDecoder._se_v1("").intern();
        if (obj.has(hostKey)) {
            address = new CachedAddress();
            address.setHostName(obj.getString(hostKey));
            String portKey = StringDecoder._se_v1("").intern();
            if (obj.has(portKey)) {
                address.port = obj.getInt(portKey);
            }
            String ipKey = StringDecoder._se_v1("").intern();
            if (obj.has(ipKey)) {
                address.address = obj.getString(ipKey);
            }
            String latencyKey = StringDecoder._se_v1("").intern();
            if (obj.has(latencyKey)) {
                address.latency = obj.getLong(latencyKey);
            }
            String timestampKey = StringDecoder._se_v1("").intern();
            if (obj.has(timestampKey)) {
                address.timestamp = obj.getLong(timestampKey);
            }
            String validKey = StringDecoder._se_v1("").intern();
            if (obj.has(validKey)) {
                address.valid = obj.getBoolean(validKey);
            }
        }
        return address;
    }

    /**
     * Each field is read on its own, so a malformed value skips only that field and keeps the
     * HeartbeatManager's current value.
     */
    private void loadSettings(String heartbeatXML) {
        if (TextUtils.isEmpty(heartbeatXML)) {
            return;
        }

        JSONObject obj = null;
        try {
            obj = new JSONObject(heartbeatXML);
        } catch (JSONException e) {
        }
        if (obj == null || obj.length() == 0) {
            return;
        }

        String sessionCountKey = StringDecoder._se_v1("").intern();
        if (obj.has(sessionCountKey)) {
            try {
                cache.sessionCount = obj.getInt(sessionCountKey);
            } catch (JSONException e) {
            }
        }

        String lastSuccessKey = StringDecoder._se_v1("").intern();
        if (obj.has(lastSuccessKey)) {
            try {
                cache.lastSuccess = obj.getLong(lastSuccessKey);
            } catch (JSONException e) {
            }
        }

        String lastFailureKey = StringDecoder._se_v1("").intern();
        if (obj.has(lastFailureKey)) {
            try {
                cache.lastFailure = obj.getLong(lastFailureKey);
            } catch (JSONException e) {
            }
        }

        String levelKey = StringDecoder._se_v1("").intern();
        if (obj.has(levelKey)) {
            try {
                cache.level = HeartbeatManager.Level.fromValue(obj.getInt(levelKey));
                // A persisted PENDING level also turns the active flag back on, so the restored
                // state matches the level; handleSetting later moves PENDING to SYNCED.
                if (cache.level == HeartbeatManager.Level.PENDING) {
                    cache.active.set(true);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * The whole string becomes the host name and the third split field the port. Index or number
     * errors reach loadTransfers, which then falls back to defaults.
     */
    private static CachedAddress createTransfer(String str) {
        CachedAddress address = new CachedAddress();
        String[] split = ByteUtils.split(str);
        address.setHostName(str);
        address.port = Integer.parseInt(split[2]);
        return address;
    }

    public abstract int getChannelType();

    public abstract ProbeListener createConfig();

    public static String getTag() {
        return tag;
    }

    /**
     * Writes the same decoded value through putState for the secondary-channel flag first, then
     * for the primary one.
     */
    public static void clearCacheTags() {
        StorageManager storage = StorageManager.getInstance();
        String key = StringDecoder._se_v1("").intern();
        storage.putState(key, true);
        StorageManager.getInstance().putState(key, false);
    }

    private boolean isSecondaryChannel() {
        // UDP marks the secondary channel. That flag picks which stored state and config slot this
        // instance reads and writes.
        return getChannelType() == XfrConfig.Channel.UDP;
    }

    /**
     * Scans linearly instead of calling get, under the entries lock. It returns null when no key
     * matches, including for a null argument, because equals(null) is false.
     */
    public final ConnectProbe getEntry(String address) {
        synchronized (entriesLock) {
            for (Map.Entry<String, ConnectProbe> entry : entries.entrySet()) {
                if (entry.getKey().equals(address)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * The probes stay in the map after finish. sendSync installs a fresh listener on each one
     * before probing again.
     */
    public final void resetEntries() {
        synchronized (entriesLock) {
            Iterator<Map.Entry<String, ConnectProbe>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ConnectProbe> e = iterator.next();
                e.getValue().setListener(null);
                e.getValue().finish();
            }
        }
    }

    public final void addTransfer(CachedAddress address) {
        synchronized (transfersLock) {
            transfers.put(address.getHostName(), address);
        }

        HeartbeatManager manager = cache;
        // Restarting at index 0 and re-sorting under the manager's lock means the next address
        // picked comes from the head of the list in the comparator's order.
        synchronized (manager.lock) {
            manager.currentIndex = 0;
            Collections.sort(manager.addressList, manager.comparator);
        }
    }

    private void clearTransfers() {
        synchronized (transfersLock) {
            transfers.clear();
        }
    }

    /**
     * Returns true when the elapsed time has reached 2 × timeout − 3600. Otherwise it reschedules
     * HeartbeatTask once, only if running was false. With a timeout of 600,000 ms and 200,000 ms
     * elapsed, the threshold is 1,196,400, so it reschedules in 400,000 ms; with 1,300,000 ms
     * elapsed it returns true.
     */
    private boolean checkRetryDelay() {

        long diff = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        long maxLength = XfrConfig.timeout;
        long delay = 2 * maxLength - 3600;

        if (diff >= delay) {
            Logger2.log(tag + StringDecoder._se_v1("").intern() + maxLength / 1000
                    + StringDecoder._se_v1("").intern());

            // On the true path running is set as well, so a later call within the window does not
            // reschedule over the round that is about to start.
            HeartbeatTask.running.set(true);

            return true;
        } else {
            if (!(HeartbeatTask.running.getAndSet(true))) {
                long duration = Math.abs(maxLength - diff);
                HeartbeatTask.getInstance().reschedule(duration, TimeUnit.MILLISECONDS);
                Logger2.log(tag + StringDecoder._se_v1("").intern() + duration);
            }
        }
        return false;
    }

    /**
     * Starts a probe round only when checkRetryDelay has found it overdue. Otherwise the
     * rescheduled HeartbeatTask covers the retry.
     */
    public final void scheduleRetry() {
        boolean scheduled = checkRetryDelay();
        if (!scheduled) {
            Logger2.log(tag + StringDecoder._se_v1("").intern());
            return;
        }
        Logger2.log(tag + StringDecoder._se_v1("").intern());
        sendSync();
    }

    /**
     * Rebuilds entries to match the current default list while reusing existing probes by
     * position. With 3 entries and 2 defaults, the oldest entry is detached and removed and the
     * other two get the new addresses. With 1 entry and 3 defaults, that probe is reused and
     * putEntry creates two more. Unlike resetToDefault, this path registers probes even when there
     * is a single default.
     */
    public final void refreshDefaults() {
        resetEntries();
        clearTransfers();
        List<String> defaultXfrList = getDefaultList();

        synchronized (entriesLock) {
            int entriesSize = entries.size();
            if (defaultXfrList.size() < entriesSize) {
                int needRemove = entriesSize - defaultXfrList.size();

                Iterator<Map.Entry<String, ConnectProbe>> iterator = entries.entrySet().iterator();
                int removeCount = 0;
                while (iterator.hasNext() && (removeCount < needRemove)) {
                    Map.Entry<String, ConnectProbe> e = iterator.next();
                    e.getValue().detach();
                    iterator.remove();
                    removeCount++;
                }
            }

            List<ConnectProbe> entryList = new ArrayList<>(entries.values());
            entries.clear();
            List<CachedAddress> addresses = new ArrayList<>();

            for (int idx = 0; idx < defaultXfrList.size(); ++idx) {
                CachedAddress target = new CachedAddress();
                String[] split = ByteUtils.split(defaultXfrList.get(idx));
                target.setHostName(defaultXfrList.get(idx));
                target.port = Integer.parseInt(split[2]);
                // entriesSize is the count before removal, but after removal entryList holds
                // min(entriesSize, defaults) probes, so every index that passes this test exists.
                if (idx < entriesSize) {
                    ConnectProbe targetEntry = entryList.get(idx);
                    targetEntry.address = target;
                    entries.put(target.getHostName(), targetEntry);
                } else {
                    putEntry(target);
                }
                addresses.add(target);
            }
            cache.applyAddresses(addresses);
        }
    }

    /**
     * Drops every probe and gives cache only the first default, matching the single-address case
     * of resetToDefault, where no probe runs. An empty default list throws
     * IndexOutOfBoundsException.
     */
    public final void resetToFirstDefault() {
        resetEntries();
        clearTransfers();
        List<String> defaultXfrList = getDefaultList();
        synchronized (entriesLock) {
            Iterator<Map.Entry<String, ConnectProbe>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ConnectProbe> e = iterator.next();
                e.getValue().detach();
            }

            entries.clear();

            List<CachedAddress> addresses = new ArrayList<>();
            CachedAddress target = new CachedAddress();
            String[] split = ByteUtils.split(defaultXfrList.get(0));
            target.setHostName(defaultXfrList.get(0));
            target.port = Integer.parseInt(split[2]);
            addresses.add(target);
            cache.applyAddresses(addresses);
            addresses.clear();
        }
    }

    public final void sendSync() {
        // Stamped before probing, so the freshness checks and checkRetryDelay measure from the
        // start of this round.
        lastUpdateTime = System.currentTimeMillis();

        synchronized (entriesLock) {
            Iterator<Map.Entry<String, ConnectProbe>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ConnectProbe> e = iterator.next();
                e.getValue().setListener(createConfig());
                if (e.getValue().address != null) {
                    // Each address is invalidated before its probe runs, so results from the
                    // previous round do not carry over.
                    e.getValue().address.invalidate();
                }
                final ConnectProbe value = e.getValue();
                // probes run on a shared, lazily created pool
                synchronized (ProbeListener.class) {
                    if (value.listener != null) {
                        if (ConnectProbe.executor == null) {
                            ConnectProbe.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS,
                                    new SynchronousQueue<Runnable>());
                        }
                        value.probeFuture = ConnectProbe.executor.submit(new ProbeCallable(value));
                    }
                }
            }
        }
    }

    /**
     * Writes the stamp and one JSON object per entry address, skipping null results. If an
     * exception stops the loop, the objects already added are still stored, because both keys were
     * put first.
     */
    public final synchronized void uploadState() {

        lastUpdateTime = System.currentTimeMillis();

        JSONObject entriesObject = new JSONObject();
        JSONArray entriesArray = new JSONArray();
        synchronized (entriesLock) {
            try {
                entriesObject.put(StringDecoder._se_v1("").intern(), lastUpdateTime);
                entriesObject.put(StringDecoder._se_v1("").intern(), entriesArray);
                Iterator<Map.Entry<String, ConnectProbe>> iterator = entries.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ConnectProbe> e = iterator.next();
                    JSONObject object = e.getValue().address.toJson();
                    if (object != null) {
                        entriesArray.put(object);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Stored in the primary or secondary slot chosen by isSecondaryChannel, the same flag
        // resetToDefault uses.
        if (entriesObject.length() > 0) {
            if (isSecondaryChannel()) {
                StorageManager.getInstance().putState(entriesObject.toString(), true);
            } else {
                StorageManager.getInstance().putState(entriesObject.toString(), false);
            }
        }

    }

    /**
     * Only PENDING causes a change: the level moves to SYNCED and the clock and connection session
     * are reset. Other levels are just logged.
     */
    public final synchronized void handleSetting() {
        Logger2.log(HeartbeatManager.logPrefix + StringDecoder._se_v1("").intern() + cache.level);
        if (cache.level == HeartbeatManager.Level.PENDING) {
            cache.setLevel(HeartbeatManager.Level.SYNCED);
            ClockManager.Holder.getInstance().reset();
            ConnectionManager.resetSession(true);
        }
    }

    public final void postUpload() {
        synchronized (TransferManager.class) {
            // The class-level lock stops two threads from creating two handler threads for the
            // same instance.
            if (handler == null) {
                HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
        }
        // a pending upload is replaced, so the state is written 5 s after the last request
        handler.removeCallbacksAndMessages(StringDecoder._se_v1("").intern());
        handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                TransferManager.getTag();
                try {
                    // Throwables are swallowed so that one failed upload does not end the handler
                    // thread for later uploads.
                    uploadState();
                } catch (Throwable ignored) {
                }
            }
        }, StringDecoder._se_v1("").intern(), SystemClock.uptimeMillis() + 5000);
    }

    /**
     * Writes the same four heartbeat fields that loadSettings reads, through putConfig in the slot
     * for this channel. Nothing is written if the first put fails.
     */
    public final synchronized void uploadSettings() {

        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder._se_v1("").intern(), cache.sessionCount);
            object.put(StringDecoder._se_v1("").intern(), cache.lastSuccess);
            object.put(StringDecoder._se_v1("").intern(), cache.lastFailure);
            object.put(StringDecoder._se_v1("").intern(), cache.level.value);
        } catch (Exception ignored) {
        }

        if (object.length() > 0) {
            if (isSecondaryChannel()) {
                StorageManager.getInstance().putConfig(object.toString(), true);
            } else {
                StorageManager.getInstance().putConfig(object.toString(), false);
            }
        }

    }

    private final Comparator<Map.Entry<String, CachedAddress>> sortComparator = new Comparator<Map.Entry<String, CachedAddress>>() {
        @Override
        public int compare(Map.Entry<String, CachedAddress> o1, Map.Entry<String, CachedAddress> o2) {
            return (int) (o1.getValue().getLatency() - o2.getValue().getLatency());
        }
    };

}

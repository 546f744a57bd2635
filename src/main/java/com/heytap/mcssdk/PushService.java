/*
 * Holds the push channel's shared state in one process-wide instance: two fixed parsers for the
 * host's intents, two fixed processors for parsed modes, the register id and the app's four
 * callbacks. PushMessageService reads the processors and the data message callback for each
 * intent. If the result callback is still null, it first installs a PushCallback. The mutable
 * fields are volatile, so a value set on one thread is seen by later reads on other threads. The
 * four callbacks are still set one at a time, not together.
 */
package com.heytap.mcssdk;

import com.heytap.mcssdk.dispatch.DataMessageHandler;
import com.heytap.mcssdk.dispatch.PushEventDispatcher;
import com.heytap.mcssdk.dispatch.ModeProcessor;
import com.heytap.mcssdk.parser.CommandParser;
import com.heytap.mcssdk.parser.DataMessageParser;
import com.heytap.mcssdk.parser.ModeParser;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

import java.util.Arrays;
import java.util.List;

/** The channel's state: the parsers of the host's intents, the processors of parsed modes, the app's callbacks and its register id. */
public class PushService {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final PushService INSTANCE = new PushService();

    /**
     * Arrays.asList gives a fixed-size list: entries can be replaced but not added or removed, and
     * callers see this order.
     */
    private final List<ModeParser> parsers = Arrays.asList(new CommandParser(), new DataMessageParser());
    /**
     * PushMessageService passes each mode to every processor in this order: first the event
     * dispatcher, then the data message handler.
     */
    private final List<ModeProcessor> processors = Arrays.asList(new PushEventDispatcher(), new DataMessageHandler());
    private volatile String registerID;
    private volatile ICallBackResultService pushCallback;
    private volatile IDataMessageCallBackService dataMessageCallBack;
    private volatile ISetAppNotificationCallBackService pushSetAppNotificationCallBack;
    private volatile IGetAppNotificationCallBackService pushGetAppNotificationCallBack;

    public static PushService getInstance() {
        return INSTANCE;
    }

    public List<ModeParser> getParsers() {
        return parsers;
    }

    public List<ModeProcessor> getProcessors() {
        return processors;
    }

    public String getRegisterID() {
        return registerID;
    }

    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }

    public ICallBackResultService getPushCallback() {
        return pushCallback;
    }

    public void setPushCallback(ICallBackResultService pushCallback) {
        this.pushCallback = pushCallback;
    }

    public IDataMessageCallBackService getDataMessageCallBack() {
        return dataMessageCallBack;
    }

    public void setDataMessageCallBack(IDataMessageCallBackService dataMessageCallBack) {
        this.dataMessageCallBack = dataMessageCallBack;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return pushSetAppNotificationCallBack;
    }

    public void setPushSetAppNotificationCallBack(ISetAppNotificationCallBackService callBack) {
        this.pushSetAppNotificationCallBack = callBack;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return pushGetAppNotificationCallBack;
    }

    public void setPushGetAppNotificationCallBack(IGetAppNotificationCallBackService callBack) {
        this.pushGetAppNotificationCallBack = callBack;
    }
}

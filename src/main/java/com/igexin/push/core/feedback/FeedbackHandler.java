/*
 * Checks that an incoming intent is addressed to this app and carries an expected identifier,
 * rewrites that identifier extra, and then passes the intent to the permission checker. After that
 * it copies several id extras into a PushTaskBean, derives an action id and a text value from
 * further extras, and reports both through FeedbackImpl. Extra keys and text prefixes are decoded
 * at each use and interned.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PermissionChecker;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackHandler {
    private static final String EMPTY_TEXT = "";
    private static FeedbackHandler instance;

    /**
     * Creates the instance on the first call, with a second null check under the class lock, and
     * returns that same object on later calls.
     */
    public static FeedbackHandler getInstance() {
        if(instance == null) {
            synchronized (FeedbackHandler.class) {
                if (instance == null) {
                    instance = new FeedbackHandler();
                }
            }
        }
        return instance;
    }

    public static void handleFeedbackIntent(Intent intent) {
        String pkgname = intent.getStringExtra(StringDecoder.decode("").intern());
        String packageKey = StringDecoder.decode("").intern();
        String nativepackage = intent.getStringExtra(packageKey);
        // If either extra is missing, handling ends quietly and nothing is reported.
        if (pkgname == null || nativepackage == null)
            return;

        // Only intents that name this app's own package and carry exactly the expected identifier
        // go on to the permission check and feedback.
        if (!pkgname.equals(PushConfig.appContext.getPackageName()) || !nativepackage.equals(PushConfig.expectedIdentifier))
            return;
        // The identifier extra is overwritten before the check, so PermissionChecker sees the
        // replacement value and not the one that arrived.
        intent.putExtra(packageKey, PushConfig.replacementIdentifier);
        PermissionChecker.getInstance().check(intent);
        PushTaskBean bean = new PushTaskBean();

        bean.setAppid(intent.getStringExtra(StringDecoder.decode("").intern()));
        bean.setMessageId(intent.getStringExtra(StringDecoder.decode("").intern()));
        bean.setTaskId(intent.getStringExtra(StringDecoder.decode("").intern()));
        bean.setId(intent.getStringExtra(StringDecoder.decode("").intern()));

        String descriptionKey = StringDecoder.decode("").intern();
        String description = intent.getStringExtra(descriptionKey);
        String durationKey = StringDecoder.decode("").intern();
        String duration = intent.getStringExtra(durationKey);
        try {
            String actionid = intent.getStringExtra(StringDecoder.decode("").intern());
            // The extra must be a decimal integer and is offset by 30010, so "3" gives 30013. A
            // missing or non-numeric value throws, the empty catch swallows it, and no feedback is
            // sent, although the bean fields are already set.
            int actionId = Integer.parseInt(actionid) + 30010;
            bean.setCurrentActionid(actionId);
            // A boolean extra chooses the text: if it is true, the description goes after a
            // decoded prefix, and otherwise the duration extra does. An absent flag counts as
            // false, and a null extra is appended as "null".
            if (intent.getBooleanExtra(StringDecoder.decode("").intern(), false))
                duration = new StringBuilder(StringDecoder.decode("").intern()).append(description).toString();
            else {
                duration = new StringBuilder(StringDecoder.decode("").intern()).append(duration).toString();
            }
            FeedbackImpl.getInstance().feedbackMessageAction(bean, String.valueOf(actionId), duration);
        } catch (Exception e) {
        }
    }
}

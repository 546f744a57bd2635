/*
 * Launches an activity described by an intent URI string, confined to the host app's own package.
 * It reports either the configured follow-up action or a fallback action to PushCommandDispatcher.
 * parseAction fills an IntentActionBean with the URI and the fallback action id.
 * prepareExecuteAction parses the URI and checks that it resolves, dispatching the fallback itself
 * and returning stop when it does not. executeAction repeats the same parse and check before
 * starting the activity.
 */
package com.igexin.push.core.action.handler;

import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.command.PushCommandDispatcher;
import com.igexin.push.core.action2.IntentActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class IntentUriAction implements PushMessageInterface
{

    private static final String logPrefix = SdkConfig.logTag;

    @Override
    public final boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
    {
        IntentActionBean localIntentActionBean = (IntentActionBean)paramBaseActionBean;
        try
        {
            // Flags 0 parses the string in the default intent-URI format; a malformed URI throws
            // and is handled by the fallback catch below.
            Intent localIntent = Intent.parseUri(localIntentActionBean.intentUri, 0);
            // Setting the package to the host app limits resolution to its own activities,
            // whatever package the URI names.
            localIntent.setPackage(PushConfig.appContext.getPackageName());
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, required when starting from the
            // application context.
            localIntent.addFlags(268435456);
            if (EnvironmentChecker.canResolveActivity(localIntent, PushConfig.appContext))
            {
                PushConfig.appContext.startActivity(localIntent);
                PushCommandDispatcher.getInstance();
                String str1 = paramPushTaskBean.getTaskId();
                String str2 = paramPushTaskBean.getMessageId();
                String str3 = localIntentActionBean.getDoActionId();
                // Only a successful launch reports doActionId.
                PushCommandDispatcher.checkAction(str1, str2, str3);
            }
            else
            {
                String str4 = logPrefix + StringDecoder._se_v1("").intern();
                Logger2.log(str4);
                PushCommandDispatcher.getInstance();
                // The fallback path identifies the task with getId() rather than getTaskId() and
                // sends fallbackAction as the next action.
                String str1 = paramPushTaskBean.getId();
                String str2 = paramPushTaskBean.getMessageId();
                String str3 = localIntentActionBean.fallbackAction;
                PushCommandDispatcher.checkAction(str1, str2, str3);

            }

        }
        catch (Throwable localThrowable)
        {
            localThrowable.getMessage();
            // Any Throwable, including one from startActivity, is logged with its message and
            // dispatched to the fallback.
            String str6 = logPrefix + StringDecoder._se_v1("").intern();
            String str7 = localThrowable.getMessage();
            String str8 = str6 + str7;
            Logger2.log(str8);
            PushCommandDispatcher.getInstance();
            String str1 = paramPushTaskBean.getId();
            String str2 = paramPushTaskBean.getMessageId();
            String str3 = localIntentActionBean.fallbackAction;
            PushCommandDispatcher.checkAction(str1, str2, str3);
        }
        // Returns true on every path, fallback ones included.
        return true;
    }


    @Override
    public final BaseActionBean parseAction(JSONObject jsonObject)
    {
        String s1 = StringDecoder._se_v1("").intern();
        String s2 = StringDecoder._se_v1("").intern();
        String s3 = StringDecoder._se_v1("").intern();
        String s4 = StringDecoder._se_v1("").intern();

        try {
            // All five keys must be present, including the one checked inline, even though
            // fallbackAction is later read with optString.
            if (!jsonObject.has(s4) || !jsonObject.has(s3) || !jsonObject.has(StringDecoder._se_v1("").intern()) || !jsonObject.has(s2) || !jsonObject.has(s1))
                return null;

            String optString = jsonObject.optString(s2);
            // An empty intent URI is rejected, so beans built here always carry a non-empty URI.
            if (TextUtils.isEmpty(optString))
                return null;

            IntentActionBean bean = new IntentActionBean();
            bean.setType(StringDecoder._se_v1("").intern());
            bean.setActionId(jsonObject.getString(s3));
            bean.setDoActionId(jsonObject.getString(s4));
            bean.intentUri = optString;
            bean.fallbackAction = jsonObject.optString(s1);
            return bean;
        }
        catch (Exception e)
        {
            // Any exception while reading gives null rather than a partly filled bean.
            return null;

        }
    }

    @Override
    public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
    {
        IntentActionBean localIntentActionBean = (IntentActionBean)paramBaseActionBean;
        try
        {
            Intent localIntent = Intent.parseUri(localIntentActionBean.intentUri, 0);
            localIntent.setPackage(PushConfig.appContext.getPackageName());
            localIntent.addFlags(268435456);
            // When the intent resolves nothing is dispatched here; the launch and its report
            // happen in executeAction.
            if (EnvironmentChecker.canResolveActivity(localIntent, PushConfig.appContext))
                return PushMessageInterface.ActionPrepareState.success;
            String str1 = logPrefix + StringDecoder._se_v1("").intern();
            Logger2.log(str1);
            PushCommandDispatcher.getInstance();
            String str2 = paramPushTaskBean.getId();
            String str3 = paramPushTaskBean.getMessageId();
            String str4 = localIntentActionBean.fallbackAction;
            PushCommandDispatcher.checkAction(str2, str3, str4);
            return PushMessageInterface.ActionPrepareState.stop;
        }
        catch (Throwable localThrowable)
        {
            // Parse failures log the exception's toString, dispatch the fallback, and then reach
            // the stop below.
            String str5 = logPrefix + StringDecoder._se_v1("").intern();
            String str6 = localThrowable.toString();
            String str7 = str5 + str6;
            Logger2.log(str7);
            PushCommandDispatcher.getInstance();
            String str8 = paramPushTaskBean.getId();
            String str9 = paramPushTaskBean.getMessageId();
            String str10 = localIntentActionBean.fallbackAction;
            PushCommandDispatcher.checkAction(str8, str9, str10);
        }
        return PushMessageInterface.ActionPrepareState.stop;


    }
}

/*
 * Turns a push action into an activity launch for a URI built from the payload content.
 * parseAction builds an ActionPayload from JSON. executeAction may cut one marked parameter out of
 * the content, store its value in extra, and use that value as the target package. It then starts
 * the activity and reports the follow-up action id to PushCommandDispatcher. extractParam follows
 * the same stripping steps but takes the parameter name as an argument, and prepareExecuteAction
 * always reports success.
 */
package com.igexin.push.core.action.handler;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.command.PushCommandDispatcher;
import com.igexin.push.core.action2.ActionPayload;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class BrowserAction implements PushMessageInterface
{
    private static final String logPrefix = SdkConfig.logTag;

    // Removes the given parameter from the content and stores its value in extra.
    private static void extractParam(ActionPayload paramActionPayload, String paramString) {

        // str1 becomes the new content and str5 the extracted value; the payload is only written
        // when the parameter is found, so a missing parameter leaves it unchanged.
        String str1 = "";
        String str2 = paramActionPayload.content;
        if (str2 == null)
            return;

        int i = str2.indexOf(paramString);

        if (i != -1) {
            String str5 = null;
            String str6 = StringDecoder._se_v1("").intern();
            int j = str2.indexOf(str6);
            String str7 = StringDecoder._se_v1("").intern();
            // With no end marker the parameter runs to the end of the string, so everything from
            // the character before it onward is cut from the content.
            if (j == -1) {
                str1 = str2.substring(0, i - 1);
                String str8 = str2.substring(i);
                if (str8.contains(str7))
                {
                    int k = str8.indexOf(str7);
                    str5 = str8.substring(k + 1);

                }
            }
            else
            {
                int i4 = i - 1;
                char ch1 = str2.charAt(i4);
                char ch2 = '?';
                // If the character before the parameter is neither '?' nor '&', no branch assigns,
                // so content becomes empty and extra null.
                if (ch1 != ch2)
                {
                    int i3 = i - 1;
                    char ch3 = str2.charAt(i3);
                    char ch4 = '&';
                    if (ch3 == ch4)
                    {
                        // Cutting at i - 1 drops the '&' that joined the parameter to the
                        // preceding text.
                        str1 = str2.substring(0, i - 1);
                        String str3 = str2.substring(i);
                        int i1 = str3.indexOf(str6);
                        // A later end marker means more text follows, so that tail is appended
                        // back and only the parameter itself is removed.
                        if (i1 != -1)
                        {
                            String str11 = str3.substring(i1);
                            str3 = str3.substring(0, i1);
                            str1 = str1 + str11;
                        }

                        int k = str3.indexOf(str7);
                        // If the value marker is absent, indexOf gives -1 and substring(0) returns
                        // the whole parameter text as the value.
                        str5 = str3.substring(k + 1);


                    }
                }
                else
                {
                    // After '?', the '?' is kept and the text after the end marker is joined on;
                    // for a parameter at index 10 and an end marker at 25, content keeps
                    // characters 0 to 9 and everything from 26.
                    String str10 = str2.substring(0, i);
                    String str9 = str2.substring(j + 1);
                    str1 = str10 + str9;
                    String str4 = str2.substring(i, j);
                    if (str4.contains(str7))
                    {
                        int k = str4.indexOf(str7);
                        str5 = str4.substring(k + 1);
                    }

                }
            }

            paramActionPayload.content = str1;
            paramActionPayload.extra = str5;

        }
    }

    @Override
    public final boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
    {
        // The bean must be an ActionPayload, as parseAction produces; any other type throws
        // ClassCastException.
        ActionPayload localActionPayload = (ActionPayload)paramBaseActionBean;
        String str2 = localActionPayload.content;
        if (str2 != null)
        {
            // The same stripping steps as extractParam follow, with the parameter fixed to a
            // marker from StringDecoder.
            int i = str2.indexOf(StringDecoder._se_v1("").intern());
            if (i != -1)
            {
                String value = null;
                String endMarker = StringDecoder._se_v1("").intern();
                int j = str2.indexOf(endMarker);
                String valueMarker = StringDecoder._se_v1("").intern();
                String remaining;
                if (j == -1)
                {
                    remaining = str2.substring(0, i - 1);
                    String tail = str2.substring(i);
                    if (tail.contains(valueMarker))
                    {
                        value = tail.substring(tail.indexOf(valueMarker) + 1);
                    }
                }
                else
                {
                    // Here j is the first end marker anywhere in the content, while the '&' branch
                    // searches only the text after the parameter.
                    int k = i - 1;
                    if (str2.charAt(k) != '?')
                    {
                        if (str2.charAt(k) == '&')
                        {
                            String head = str2.substring(0, k);
                            String tail = str2.substring(i);
                            int m = tail.indexOf(endMarker);
                            String rest;
                            if (m != -1)
                            {
                                rest = tail.substring(m);
                                String param = tail.substring(0, m);
                                value = param.substring(param.indexOf(valueMarker) + 1);
                            }
                            else
                            {
                                value = tail.substring(tail.indexOf(valueMarker) + 1);
                                rest = "";
                            }
                            remaining = head + rest;
                        }
                        else
                        {
                            remaining = "";
                        }
                    }
                    else
                    {
                        remaining = str2.substring(0, i) + str2.substring(j + 1);
                        String param = str2.substring(i, j);
                        if (param.contains(valueMarker))
                        {
                            value = param.substring(param.indexOf(valueMarker) + 1);
                        }
                    }
                }
                // These writes stay on the bean, so a later call searches the already stripped
                // content.
                localActionPayload.content = remaining;
                localActionPayload.extra = value;
            }
        }
        Intent localIntent = new Intent();
        String str6 = StringDecoder._se_v1("").intern();
        localIntent.setAction(str6);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed because the start is made from the
        // application context.
        localIntent.setFlags(268435456);
        // The extracted value pins the target package; if no parameter was found, extra keeps
        // whatever it held before.
        localIntent.setPackage(localActionPayload.extra);
        String str8 = localActionPayload.buildContent();
        Uri localUri = Uri.parse(str8);
        localIntent.setData(localUri);
        try
        {
            // A failed start is swallowed, so the follow-up dispatch below still runs.
            PushConfig.appContext.startActivity(localIntent);
        }
        catch (Exception localException)
        {

        }
        localActionPayload.buildContent();
        // An empty doActionId means no follow-up; otherwise task id, message id and that id go to
        // PushCommandDispatcher.
        if (!paramBaseActionBean.getDoActionId().equals(""))
        {
            PushCommandDispatcher.getInstance();
            String str9 = paramPushTaskBean.getTaskId();
            String str10 = paramPushTaskBean.getMessageId();
            String str11 = paramBaseActionBean.getDoActionId();
            PushCommandDispatcher.checkAction(str9, str10, str11);

        }
        return true;
    }


    @Override
    public final BaseActionBean parseAction(JSONObject jsonObject)
    {
        String s1 = StringDecoder._se_v1("").intern();
        String s2 = StringDecoder._se_v1("").intern();
        String s3 = StringDecoder._se_v1("").intern();
        String s4 = StringDecoder._se_v1("").intern();
        String s5 = StringDecoder._se_v1("").intern();
        try
        {
            // The content key s5, the doActionId key s4 and the actionId key s3 are all required,
            // or the action is rejected.
            if (!(jsonObject.has(s5)) || !(jsonObject.has(s4)) || !(jsonObject.has(s3)))
                return null;

            String str6 = jsonObject.getString(s5);
            // An empty content string is rejected as well, since there would be nothing to open.
            if (str6.equals(""))
                return null;

            ActionPayload localActionPayload = new ActionPayload();
            String str7 = StringDecoder._se_v1("").intern();
            localActionPayload.setType(str7);
            String str8 = jsonObject.getString(s3);
            localActionPayload.setActionId(str8);
            String str9 = jsonObject.getString(s4);
            localActionPayload.setDoActionId(str9);
            localActionPayload.content = str6;
            boolean b = jsonObject.has(s2);
            String str10 = StringDecoder._se_v1("").intern();
            // The optional keys s2 and s1 only switch appendSeparator and appendDevice on when
            // their value equals the constant str10; any other value leaves the flags untouched.
            if (b)
            {
                String str11 = jsonObject.getString(s2);
                if (str10.equals(str11))
                {
                    localActionPayload.appendSeparator = true;
                }
            }
            if (jsonObject.has(s1))
            {
                String str12 = jsonObject.getString(s1);
                if (str10.equals(str12))
                {
                    localActionPayload.appendDevice = true;
                }
            }
            return localActionPayload;
        }
        catch (JSONException localJSONException)
        {
        }
        // A JSONException from any getString call gives null, the same result as a missing key.
        return null;
    }

    @Override
    public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
    {
        return PushMessageInterface.ActionPrepareState.success;
    }
}

package com.igexin.push.core.actions;

import org.json.JSONObject;

// One server JSON command; each checks the command's name itself and ignores the others.
public abstract class ActionHandler {

    public abstract boolean execute(Object source, JSONObject json);
}

package com.igexin.push.check;

// Facts of the running process.
public final class Props {

    private Props() {
    }

    public static String getPid() {
        return String.valueOf(android.os.Process.myPid());
    }
}

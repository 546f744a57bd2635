package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

public final class CredentialPacket extends Command {
    public static final int TYPE_ID = 6;
    public String appId;
    public String appKey;
    public String clientId;
    public String token;

    public CredentialPacket() {
        this.type = 6;
        this.extraFlags = (byte) 20;
        this.appId = "";
        this.appKey = "";
        this.clientId = "";
        this.token = "";
    }

    private String getClientId() {
        return this.clientId;
    }

    public CredentialPacket(String appId, String appKey, String clientId, String token) {
        this.type = 6;
        this.extraFlags = (byte) 20;
        this.appId = appId == null ? "" : appId;
        this.appKey = appKey == null ? "" : appKey;
        this.clientId = clientId == null ? "" : clientId;
        this.token = token == null ? "" : token;
    }

    @Override
    public final void clear() {
        this.appId = null;
        this.appKey = null;
        this.clientId = null;
        this.token = null;
    }

    @Override
    public final byte[] encode() {
        byte[] appKeyBytes = this.appKey.getBytes();
        byte[] appIdBytes = this.appId.getBytes();
        byte[] clientIdBytes = this.clientId.getBytes();
        byte[] tokenBytes = this.token.getBytes();
        byte[] buffer = new byte[appKeyBytes.length + appIdBytes.length + clientIdBytes.length + tokenBytes.length + 4];
        buffer[0] = (byte) (appKeyBytes.length & 255);
        System.arraycopy(appKeyBytes, 0, buffer, 1, appKeyBytes.length);
        int appIdLengthOffset = appKeyBytes.length + 1;
        int appIdLength = appIdBytes.length;
        int appIdOffset = appIdLengthOffset + 1;
        buffer[appIdLengthOffset] = (byte) (appIdLength & 255);
        System.arraycopy(appIdBytes, 0, buffer, appIdOffset, appIdBytes.length);
        int clientIdLengthOffset = appIdOffset + appIdBytes.length;
        int clientIdLength = clientIdBytes.length;
        int clientIdOffset = clientIdLengthOffset + 1;
        buffer[clientIdLengthOffset] = (byte) (clientIdLength & 255);
        System.arraycopy(clientIdBytes, 0, buffer, clientIdOffset, clientIdBytes.length);
        int tokenLengthOffset = clientIdOffset + clientIdBytes.length;
        int tokenLength = tokenBytes.length;
        buffer[tokenLengthOffset] = (byte) (255 & tokenLength);
        System.arraycopy(tokenBytes, 0, buffer, tokenLengthOffset + 1, tokenBytes.length);
        return buffer;
    }

    @Override
    public final void decode(byte[] data) {
        String charset = StringDecoder._se_v1("").intern();
        try {
            int appIdLength = data[0] & 255;
            int appKeyLengthOffset = appIdLength + 1;
            this.appId = new String(data, 1, appIdLength, charset);
            int appKeyLength = data[appKeyLengthOffset] & 255;
            int appKeyOffset = appKeyLengthOffset + 1;
            this.appKey = new String(data, appKeyOffset, appKeyLength, charset);
            int clientIdLengthOffset = appKeyOffset + appKeyLength;
            int clientIdLength = data[clientIdLengthOffset] & 255;
            this.clientId = new String(data, clientIdLengthOffset + 1, clientIdLength, charset);
            int tokenLengthOffset = clientIdLength + clientIdLengthOffset + 1;
            int tokenLength = data[tokenLengthOffset] & 255;
            this.token = new String(data, tokenLengthOffset + 1, tokenLength, charset);
        } catch (Exception unused) {
        }
    }
}

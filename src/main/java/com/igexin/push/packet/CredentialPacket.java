/*
 * Carries four strings and encodes each as a one-byte length followed by its bytes, in a fixed
 * order: app id, app key, client id, token. decode reads them back in the same order with a
 * running offset, using the charset named at its start.
 */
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

    /**
     * Null arguments become "" so that encode can call getBytes on every field.
     */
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
        // After clear every field is null, so all four must be assigned again before encode.
        this.appId = null;
        this.appKey = null;
        this.clientId = null;
        this.token = null;
    }

    @Override
    public final byte[] encode() {
        // getBytes() with no argument uses the platform default charset.
        byte[] appIdBytes = this.appId.getBytes();
        byte[] appKeyBytes = this.appKey.getBytes();
        byte[] clientIdBytes = this.clientId.getBytes();
        byte[] tokenBytes = this.token.getBytes();
        // Each field adds one length byte. For appId "ab", appKey "c", clientId "" and token
        // "xyz", the buffer is 2+1+0+3+4 = 10 bytes: 2,'a','b',1,'c',0,3,'x','y','z'.
        byte[] buffer = new byte[appIdBytes.length + appKeyBytes.length + clientIdBytes.length + tokenBytes.length + 4];
        // Each length is stored in a single byte.
        buffer[0] = (byte) (appIdBytes.length & 255);
        System.arraycopy(appIdBytes, 0, buffer, 1, appIdBytes.length);
        int appKeyLengthOffset = appIdBytes.length + 1;
        int appKeyLength = appKeyBytes.length;
        int appKeyOffset = appKeyLengthOffset + 1;
        buffer[appKeyLengthOffset] = (byte) (appKeyLength & 255);
        System.arraycopy(appKeyBytes, 0, buffer, appKeyOffset, appKeyBytes.length);
        int clientIdLengthOffset = appKeyOffset + appKeyBytes.length;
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
            // This is the index right after the client id bytes, where the token length byte sits.
            int tokenLengthOffset = clientIdLength + clientIdLengthOffset + 1;
            int tokenLength = data[tokenLengthOffset] & 255;
            // An out-of-range index or a charset failure drops into the catch, and fields after
            // the failing one keep their previous values.
            this.token = new String(data, tokenLengthOffset + 1, tokenLength, charset);
        } catch (Exception unused) {
        }
    }
}

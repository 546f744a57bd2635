/*
 * Accumulates bytes in a growable array and turns them into a String with a fixed charset. A
 * static helper renders bytes as uppercase hex text, and append and asString share the buffer and
 * its count of used bytes.
 */
package com.huawei.updatesdk.strings;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;

public class ByteBuilder {
    
    private int initialSize = 1024;
    private byte[] buffer;
    /**
     * Number of leading bytes of buffer that hold data; anything past it is spare capacity.
     */
    private int count;
    
    public ByteBuilder() {
        this.count = 0;
        this.buffer = new byte[this.initialSize];
    }
    
    public String asString() {
        // If nothing has been appended, null is returned rather than an empty string, and an
        // unsupported charset also yields null.
        if (count <= 0) {
            return null;
        }
        String str = null;
        try {
            str = new String(buffer, 0, count, StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException exp) {
        }
        return str;
    }
    
    public static String toHexString(byte[] byteArray) {
        char[] tmpChar = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        char[] chars = new char[2 * byteArray.length];
        
        int i = 0;
        int len = byteArray.length;
        int b;
        for (b = 0; b < len; ++b) {
            // The byte is sign-extended to int, so masking after the shift keeps only the high
            // nibble; 0xAB gives 'A' then 'B'.
            chars[i++] = tmpChar[byteArray[b] >>> 4 & 15];
            chars[i++] = tmpChar[byteArray[b] & 15];
        }
        return String.valueOf(chars);
    }
    
    public void append(byte[] bytes, int size) {
        if (size <= 0) {
            return;
        }
        if (this.buffer.length - this.count >= size) {
            System.arraycopy(bytes, 0, this.buffer, this.count, size);
        }
        else {
            // Shift binds looser than plus, so the new size is twice (length + size). With
            // capacity 1024, 1000 used and 100 incoming, the new array holds 2248.
            byte[] byteArray = new byte[(this.buffer.length + size << 1)];
            System.arraycopy(this.buffer, 0, byteArray, 0, this.count);
            System.arraycopy(bytes, 0, byteArray, this.count, size);
            this.buffer = byteArray;
        }
        
        this.count += size;
    }
}

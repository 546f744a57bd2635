/*
 * Maps a status code to a fixed text message. Eleven known codes (1000, 2000, 2100, 2101, 1201 to
 * 1203, 2201 to 2204) each return their own string. Any other code returns a default string
 * followed by the number, so 42 returns that text plus "42".
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

public final class StatusMessages {
  public static String describeCode(int i) {
    return (i == 1000 ? StringDecoder._se_v1("").intern() : (i == 2000
            ? StringDecoder._se_v1("").intern() : (i == 2100
            ? StringDecoder._se_v1("").intern() : (i == 2101
            ? StringDecoder._se_v1("").intern() : (i == 1201
            ? StringDecoder._se_v1("").intern() : (i == 1202
            ? StringDecoder._se_v1("").intern() : (i == 1203
            ? StringDecoder._se_v1("").intern() : (i == 2201
            ? StringDecoder._se_v1("").intern() : (i == 2202
            ? StringDecoder._se_v1("").intern() : (i == 2203
            ? StringDecoder._se_v1("").intern() : (i == 2204
            ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern() + i)))))))))));
  }
}

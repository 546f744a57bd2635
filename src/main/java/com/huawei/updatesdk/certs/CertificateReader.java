/*
 * Reads the signer names and their public keys from an APK file through reflection.
 * parseCertificates loads a class named at run time, creates an instance with its no-argument
 * constructor, and calls one of its methods with the file and the flag 0. readCertificates then
 * reads two fields of the returned object through getFieldValue. Any reflective failure is logged
 * and turns into null, so callers get a CertificateInfo whose fields stay null instead of an
 * exception.
 */
package com.huawei.updatesdk.certs;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class CertificateReader {

    /**
     * APK文件签名信息数据结构
     */
    public static class CertificateInfo {
        /**
         * Maps each signer name to its set of public keys; stays null when parsing fails or the
         * field is missing or not an ArrayMap.
         */
        public ArrayMap<String, ArraySet<PublicKey>> signerMap = null;

        public ArraySet<String> signers = null;
    }

    /**
     * 读取APK文件签名的签名成员、公钥数据
     *
     * @param apkFile APK文件
     * @return 签名信息，读取失败时字段为null
     */
    public static CertificateInfo readCertificates(File apkFile) {
        CertificateInfo result = new CertificateInfo();
        Object pv = parseCertificates(apkFile);
        if (pv != null) {
            Object verifiedSigners = getFieldValue(pv, StringDecoder._se_v1("").intern());
            // The instanceof checks guard the unchecked casts, so a null or differently typed
            // value leaves the field null instead of throwing ClassCastException.
            if (verifiedSigners instanceof ArrayMap) {
                result.signerMap = (ArrayMap<String, ArraySet<PublicKey>>) verifiedSigners;
            }
            Object verifiedMembers = getFieldValue(pv, StringDecoder._se_v1("").intern());
            if (verifiedMembers instanceof ArraySet) {
                result.signers = (ArraySet<String>) verifiedMembers;
            }
        }
        return result;

    }

    /**
     * 获取对象字段值
     *
     * @param pv        根对象
     * @param fieldName 字段名称
     * @return 字段值，失败时为null
     */
    private static Object getFieldValue(Object pv, String fieldName) {
        String logTag = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String debugInfo;

        try {
            // The field is looked up on the class named at run time, not on pv's own class, so pv
            // must be an instance of it; getDeclaredField finds only fields declared directly on
            // that class.
            Class<?> verify = Class.forName(className);
            Field verifyParent = verify.getDeclaredField(fieldName);
            Object result = verifyParent.get(pv);
            return result;

        } catch (ClassNotFoundException e) {
            // Each catch only chooses the message; logging and the null return happen once, after
            // the try.
            debugInfo = StringDecoder._se_v1("").intern();

        } catch (NoSuchFieldException e) {
            debugInfo = StringDecoder._se_v1("").intern();

        } catch (IllegalAccessException e) {
            debugInfo = StringDecoder._se_v1("").intern();

        } catch (NoSuchFieldError e) {
            debugInfo = StringDecoder._se_v1("").intern();

        }

        Logger2.logError(logTag, debugInfo);

        return null;
    }

    /**
     * 获取APK文件签名信息
     *
     * @param apkFile APK文件
     * @return 签名信息对象，失败时为null
     */
    private static Object parseCertificates(File apkFile) {
        String logTag = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String debugInfo;

        try {
            Class<?> verify = Class.forName(className);
            Method verifyMethord = verify.getDeclaredMethod(StringDecoder._se_v1("").intern(), File.class, int.class);
            // Every call builds a fresh instance, which needs an accessible no-argument
            // constructor; an exception thrown inside the invoked method arrives wrapped as
            // InvocationTargetException.
            Object result = verifyMethord.invoke(verify.newInstance(), apkFile, 0);
            return result;

        } catch (ClassNotFoundException e) {
            debugInfo = StringDecoder._se_v1("").intern();

        } catch (NoSuchMethodException e) {
            debugInfo = StringDecoder._se_v1("").intern();

        } catch (InstantiationException e) {
            debugInfo = StringDecoder._se_v1("").intern();

        } catch (IllegalAccessException e) {
            debugInfo = StringDecoder._se_v1("").intern();

        } catch (InvocationTargetException e) {
            debugInfo = StringDecoder._se_v1("").intern();

        } catch (Exception e) {
            // Catches any remaining exception, such as a runtime one from newInstance, and appends
            // its message, which may be null.
            debugInfo = StringDecoder._se_v1("").intern() + e.getMessage();
        }

        Logger2.logError(logTag, debugInfo);

        return null;
    }

}

/*
 * Turns a Serializable object graph into one line of Base64 text and back again. serialize and
 * deSerialization are inverses, so text saved by one can be read by the other. An empty or null
 * string reads back as null.
 */
package com.quaterel.apps.clinicservice.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化为字符串(Java序列化 + Base64), 用于保存到偏好设置
 */
public class SerializeUtils {

    /** 序列化对象 */
    public static String serialize(Object obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        try {
            oos.writeObject(obj);
            oos.flush();
        } finally {
            oos.close();
        }
        // NO_WRAP keeps the output free of line breaks, so it can be stored as a single preference
        // value.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /** 反序列化对象, 空字符串返回 null */
    public static Object deSerialization(String str) throws IOException, ClassNotFoundException {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(str, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64", e);
        }
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }
}

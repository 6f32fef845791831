/*
 * Turns Serializable objects into single-line Base64 text and back. Every failure returns null
 * instead of throwing.
 */
package cn.briletia.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Java serialization to and from a Base64 string, for storing beans in text columns. */
public final class SerializeUtil {
    private SerializeUtil() {
    }

    /** The object as text; null for null or an object that can't be serialized. */
    public static String serialize(Object object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream, so the byte array holds the complete object
            // before it is encoded.
            out.close();
            // NO_WRAP keeps the text on one line, matching the decode flag below.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // An object that can't be serialized throws NotSerializableException, an IOException,
            // and so gives null.
            return null;
        }
    }

    /** The object the text holds; null for null, "" or text that can't be read. */
    public static Object deserialize(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}

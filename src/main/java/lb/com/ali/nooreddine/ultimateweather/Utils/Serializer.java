/*
 * Converts objects to and from byte arrays with standard Java serialization. No method throws:
 * each one logs the error and returns null, so callers must null-check the result. The
 * one-argument serializeObject also returns null for a null object, and deserializeObject returns
 * null for a null or empty array.
 */
package lb.com.ali.nooreddine.ultimateweather.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Class : Serializer
 * @info : Serializes an Object to byte array
 */
public class Serializer {

    /* Serialize an object into byte[] */
    public static byte[] serializeObject(Object o) {
        // Variables
        byte[] data = null;

        if (o != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                ObjectOutput out = new ObjectOutputStream(bos);
                // The object and everything it references must be Serializable; otherwise
                // writeObject throws an IOException and the method returns null.
                out.writeObject(o);
                // Closing flushes the object stream's buffer into bos, so toByteArray afterwards
                // holds the complete serialized form.
                out.close();

                // Get the bytes of the serialized object
                data = bos.toByteArray();
            } catch (IOException ioe) {
                if (ioe != null) {
                    android.util.Log.e("serializeObject", "error: " + ioe.getMessage());
                }
                data = null;
            }
        } else {
            android.util.Log.e("serializeObject", "Object: has a null value");
            data = null;
        }
        return data;
    }

    /**
     * Same serialization as above but with no null guard, so a null object is written as a
     * serialized null instead of being rejected.
     */
    public static byte[] serializeObject(String Type, Object o) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Variables
        byte[] data = null;

        try {
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(o);
            out.close();

            // Get the bytes of the serialized object
            data = bos.toByteArray();
        } catch (IOException ioe) {
            if (ioe != null) {
                android.util.Log.e("serializeObject", "error: " + ioe.getMessage());
            } else {
                android.util.Log.e("serializeObject", "error IOE");
            }
            data = null;
        }
        return data;
    }

    /* Dserialize byte[] to object */
    public static Object deserializeObject(byte[] b) {
        // Variables
        Object object = null;
        if (b != null && b.length > 0) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
                // readObject needs the stored object's class on the classpath; otherwise
                // ClassNotFoundException is caught and null is returned.
                object = in.readObject();
                in.close();
            } catch (ClassNotFoundException cnfe) {
                if (cnfe != null) {
                    android.util.Log.e("deserializeObject", "class not found error: " + cnfe);
                }
                object = null;
            } catch (IOException ioe) {
                if (ioe != null) {
                    android.util.Log.e("deserializeObject", "io error: " + ioe);
                }
                object = null;
            }
        } else {
            android.util.Log.e("deserializeObject", "byte[] b has a Null Value");
            object = null;
        }
        return object;
    }

}

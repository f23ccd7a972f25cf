/*
 * Keeps an InappBillInfo as JSON text in the default SharedPreferences of the activity passed in,
 * and reads a stored value back as a requested class with Gson. saveInfo serializes the object, or
 * the JSON null literal when it is null, and stores it under a key. loadObject parses the string
 * under a key leniently, rejects content after the first value, and refuses a null result. Both
 * methods build a new Gson per call and share only the preferences field.
 */
package net.solrator.www.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Objects;

import net.solrator.www.activity.InappBillActivity;
import net.solrator.www.common.bill.InappBillInfo;

public class TinyDB {

    public SharedPreferences sharedPreferences;

    public TinyDB(InappBillActivity activity) {
        // getDefaultSharedPreferences gives the app-wide default preferences file, so keys written
        // here sit beside any other values stored there.
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Reads the JSON stored under key as cls. A missing key reads as "", and a saved JsonNull
     * reads as "null"; both yield null, which then fails requireNonNull with a
     * NullPointerException.
     */
    public final <T> T loadObject(String key, Class<T> cls) {
        T t = null;
        String string = this.sharedPreferences.getString(key, "");
        Gson gson = new Gson();
        if (string != null) {
            StringReader stringReader = new StringReader(string);
            JsonReader jsonReader = new JsonReader(stringReader);
            boolean oldLenient = jsonReader.isLenient();
            // Lenient mode lets the first value parse from looser JSON; the reader's earlier
            // setting is restored on both the normal and the exception path.
            jsonReader.setLenient(true);
            boolean peeked = false;
            try {
                try {
                    jsonReader.peek();
                    // Set once a token was seen, so a later EOFException means a truncated
                    // document rather than an empty one.
                    peeked = true;
                    t = (T) gson.getAdapter(TypeToken.get(cls)).read(jsonReader);
                } catch (EOFException e2) {
                    // an empty document yields null, a truncated one is an error
                    if (peeked) {
                        throw new JsonSyntaxException(e2);
                    }
                } catch (IllegalStateException e3) {
                    // IllegalStateException arises when the JSON shape does not match cls, for
                    // example an array where an object is expected.
                    throw new JsonSyntaxException(e3);
                } catch (IOException e4) {
                    throw new JsonSyntaxException(e4);
                }
                jsonReader.setLenient(oldLenient);
                // The trailing-content check runs only after a value was read; content left after
                // it fails with JsonIOException, or with JsonSyntaxException when the reader
                // rejects it while peeking.
                if (t != null) {
                    try {
                        if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                            throw new JsonIOException("JSON document was not fully consumed.");
                        }
                    } catch (MalformedJsonException e5) {
                        throw new JsonSyntaxException(e5);
                    } catch (IOException e6) {
                        throw new JsonIOException(e6);
                    }
                }
            } catch (Throwable th) {
                jsonReader.setLenient(oldLenient);
                throw th;
            }
        }
        // Primitives.wrap turns a primitive class such as int.class into Integer.class, since
        // Class.cast on a primitive class fails for any boxed value; other classes pass through
        // unchanged.
        Class<?> wrapperClass = Primitives.wrap(cls);
        if (wrapperClass == null) {
            wrapperClass = cls;
        }
        T cast = (T) wrapperClass.cast(t);
        Objects.requireNonNull(cast);
        return cast;
    }

    /**
     * key must be non-null. A null info is stored as the text null, which loadObject later
     * rejects; otherwise the object is written with its runtime class, so fields of a subclass are
     * included.
     */
    public final void saveInfo(InappBillInfo info, String key) {
        Objects.requireNonNull(key);
        String str;
        Gson gson = new Gson();
        if (info == null) {
            JsonNull jsonElement = JsonNull.INSTANCE;
            StringWriter writer = new StringWriter();

            try {
                gson.toJson(jsonElement, gson.newJsonWriter(writer));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            str = writer.toString();
        } else {
            Class<?> clazz = info.getClass();
            StringWriter stringWriter = new StringWriter();

            try {
                gson.toJson(info, clazz, gson.newJsonWriter(stringWriter));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }

            str = stringWriter.toString();
        }

        Objects.requireNonNull(str);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // reporting no success result.
        this.sharedPreferences.edit().putString(key, str).apply();
    }
}

/*
 * Holds the per-type JSON encoders and options, and builds formatters that write JSON with them.
 * registerEncoder puts a type in objectEncoders, and registerValueEncoder puts it in
 * valueEncoders; each removes the type from the other map, so a type sits in at most one map and
 * the latest registration wins. The constructor preregisters String, Boolean and Date; any type
 * found in neither map goes to fallbackEncoder, which by default throws EncodingException. The
 * formatter reads the maps, the fallback and ignoreNullValues on every writeTo call, so changes
 * made after createJsonFormatter still apply to later writes.
 */
package alnolia;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class JsonEncoderConfig implements EncoderConfig {
    /**
     * Keyed by Class and filled by registerEncoder.
     */
    public final Map objectEncoders = new HashMap();
    /**
     * Keyed by Class and filled by registerValueEncoder, including the three built-ins from the
     * constructor.
     */
    public final Map valueEncoders = new HashMap();
    /**
     * Used for a type that has an encoder in neither map.
     */
    public ValueEncoder fallbackEncoder;
    public boolean ignoreNullValues;

    public static final class DateEncoder implements ObjectEncoder {
        public static final DateFormat dateFormat;

        static {
            // Writes timestamps with milliseconds, in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS
            // followed by a literal Z.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // UTC is required because the pattern prints a fixed 'Z'; any other zone would label
            // local times as UTC.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        public DateEncoder() {
        }

        public void encodeDate(Date date, ValueWriter valueWriter) throws IOException {
            valueWriter.writeString(dateFormat.format(date));
        }

        @Override
        public void encode(Object value, Object writer) throws IOException {
            this.encodeDate((Date) value, (ValueWriter)writer);
        }
    }

    /**
     * The default fallback: it never writes anything and always throws, naming the unencodable
     * value's class.
     */
    public static final ValueEncoder defaultEncoder = (value, context) -> throwMissingEncoder(value, (ObjectWriter) context);
    public static final ObjectEncoder stringEncoder = (value, writer) -> encodeString((String) value, (ValueWriter) writer);
    public static final ObjectEncoder booleanEncoder = (value, writer) -> encodeBoolean((Boolean) value, (ValueWriter) writer);
    public static final DateEncoder dateEncoder = new DateEncoder();

    public static Map getObjectEncoders(JsonEncoderConfig config) {
        return config.objectEncoders;
    }

    public static Map getValueEncoders(JsonEncoderConfig config) {
        return config.valueEncoders;
    }

    public static ValueEncoder getFallbackEncoder(JsonEncoderConfig config) {
        return config.fallbackEncoder;
    }

    public static boolean isIgnoreNullValues(JsonEncoderConfig config) {
        return config.ignoreNullValues;
    }

    public static void throwMissingEncoder(Object value, ObjectWriter context) {
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }

    public static void encodeString(String value, ValueWriter valueWriter) throws IOException {
        valueWriter.writeString(value);
    }

    public static void encodeBoolean(Boolean value, ValueWriter valueWriter) throws IOException {
        valueWriter.writeBoolean(value);
    }

    public JsonEncoderConfig() {
        this.fallbackEncoder = defaultEncoder;
        this.ignoreNullValues = false;
        // Registering these as value encoders means a later registerEncoder for the same class
        // removes the built-in one, and registerValueEncoder replaces it.
        this.registerValueEncoder(String.class, stringEncoder);
        this.registerValueEncoder(Boolean.class, booleanEncoder);
        this.registerValueEncoder(Date.class, dateEncoder);
    }

    public DataEncoder createJsonFormatter() {
        return new DataEncoder() {
            @Override
            public String toJson(Object value) {
                StringWriter writer = new StringWriter();

                // An IOException during writing is swallowed here, so toJson returns whatever text
                // was written before the failure.
                try {
                    this.writeTo(value, writer);
                } catch (IOException ignored) {
                }

                return writer.toString();
            }

            @Override
            public void writeTo(Object value, Writer writer) throws IOException {
                // A fresh JsonValueWriter is built for each call from the config's current maps
                // and flags.
                JsonValueWriter valueWriter = new JsonValueWriter(writer, getObjectEncoders(JsonEncoderConfig.this), getValueEncoders(JsonEncoderConfig.this), getFallbackEncoder(JsonEncoderConfig.this), isIgnoreNullValues(JsonEncoderConfig.this));
                // Writes the single top-level value, then closes the writer.
                valueWriter.add(value, false);
                valueWriter.close();
            }
        };
    }

    /**
     * Lets a Configurator register encoders on this config, and returns this config for chaining.
     */
    public JsonEncoderConfig configure(Configurator configurator) {
        configurator.configure(this);
        return this;
    }

    public JsonEncoderConfig setIgnoreNullValues(boolean ignoreNullValues) {
        this.ignoreNullValues = ignoreNullValues;
        return this;
    }

    @Override
    public JsonEncoderConfig registerEncoder(Class type, ValueEncoder encoder) {
        this.objectEncoders.put(type, encoder);
        // Removing the type from the other map keeps a single registration per type, e.g.
        // registering String here drops the constructor's built-in stringEncoder.
        this.valueEncoders.remove(type);
        return this;
    }

    public JsonEncoderConfig registerValueEncoder(Class type, ObjectEncoder encoder) {
        this.valueEncoders.put(type, encoder);
        // This is the mirror of registerEncoder: the type is removed from objectEncoders so that
        // this encoder alone handles it.
        this.objectEncoders.remove(type);
        return this;
    }
}

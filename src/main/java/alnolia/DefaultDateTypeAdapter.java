/*
 * Reads and writes Date values as JSON strings through an ordered list of DateFormat objects.
 * Reading tries each format in list order, then falls back to IsoDateParser. The factory's
 * transform turns the parsed Date into the target class. Writing and toString use only the first
 * format. DateAdapterFactory builds an adapter from a pattern or from date and time styles, then
 * wraps it in an AdapterFactory bound to its dateClass.
 */
package alnolia;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class DefaultDateTypeAdapter extends TypeAdapter {
    public final DateAdapterFactory factory;
    /**
     * Index 0 is always the Locale.US format, used for output; later entries are extra parse
     * attempts. Parsing and formatting both lock this list, since DateFormat instances keep
     * mutable state.
     */
    public final List<DateFormat> dateFormats = new ArrayList();

    public abstract static class DateAdapterFactory {
        /**
         * The default factory targets plain java.util.Date, so transform returns the parsed value
         * unchanged.
         */
        public static final DateAdapterFactory DEFAULT = new DateAdapterFactory(Date.class) {
            @Override
            public Date transform(Date date) {
                return date;
            }
        };
        public final Class dateClass;

        public DateAdapterFactory(Class cls) {
            this.dateClass = cls;
        }

        /**
         * Binds the adapter to dateClass, so it handles only that exact date type.
         */
        public final AdapterFactory create(DefaultDateTypeAdapter defaultDateTypeAdapter) {
            return AdapterFactories.forType(this.dateClass, defaultDateTypeAdapter);
        }

        /**
         * The two ints are DateFormat date and time style constants, passed straight to
         * getDateTimeInstance.
         */
        public final AdapterFactory createDateTimeAdapter(int i, int i2) {
            return create(new DefaultDateTypeAdapter(this, i, i2));
        }

        public final AdapterFactory createPatternAdapter(String str) {
            return create(new DefaultDateTypeAdapter(this, str));
        }

        public abstract Date transform(Date date);
    }

    public DefaultDateTypeAdapter(DateAdapterFactory dateAdapterFactory, String str) {
        this.factory = (DateAdapterFactory) Objects.requireNonNull(dateAdapterFactory);
        this.dateFormats.add(new SimpleDateFormat(str, Locale.US));
        // With a US default locale the second format would repeat the first, so it is not added.
        if (Locale.getDefault().equals(Locale.US)) {
            return;
        }
        this.dateFormats.add(new SimpleDateFormat(str));
    }

    public DefaultDateTypeAdapter(DateAdapterFactory dateAdapterFactory, int i, int i2) {
        this.factory = (DateAdapterFactory) Objects.requireNonNull(dateAdapterFactory);
        this.dateFormats.add(DateFormat.getDateTimeInstance(i, i2, Locale.US));
        if (!Locale.getDefault().equals(Locale.US)) {
            this.dateFormats.add(DateFormat.getDateTimeInstance(i, i2));
        }
        // A third parse format is added only when PlatformVersion.usesModernDateFormats reports
        // true.
        if (PlatformVersion.usesModernDateFormats()) {
            this.dateFormats.add(LegacyDateFormats.dateTimeFormat(i, i2));
        }
    }

    private Date parseDate(JsonInput reader) {
        String value;
        value = reader.nextString();
        // The first format whose parse succeeds supplies the result; a ParseException just moves
        // on to the next format.
        synchronized (this.dateFormats) {
            for (DateFormat dateFormat : this.dateFormats) {
                try {
                    return dateFormat.parse(value);
                } catch (ParseException unused) {
                }
            }
        }
        // Runs only when every listed format failed, and parses from offset 0 of the same string.
        try {
            return IsoDateParser.parse(value, new ParsePosition(0));
        } catch (ParseException e) {
            // The message carries the raw text and the reader's JSON path, for example: Failed
            // parsing 'abc' as Date; at path $.when.
            String path = reader.getPath();
            StringBuilder sb = new StringBuilder();
            sb.append("Failed parsing '");
            sb.append(value);
            sb.append("' as Date; at path ");
            sb.append(path);
            throw new JsonSyntaxException(sb.toString(), e);
        }
    }

    @Override
    public final Date read(JsonInput reader) {
        // A JSON null is consumed and returned as null without calling transform, which therefore
        // never sees null.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return this.factory.transform(parseDate(reader));
    }

    @Override
    public final void write(JsonOutput writer, Object obj) {
        writeDate(writer, (Date) obj);
    }

    public void writeDate(JsonOutput writer, Date date) {
        if (date == null) {
            writer.nullValue();
            return;
        }
        // Output always uses the US-locale format at index 0, so the written text does not depend
        // on the device locale.
        DateFormat dateFormat = this.dateFormats.get(0);
        String formatted;
        synchronized (this.dateFormats) {
            formatted = dateFormat.format(date);
        }
        writer.value(formatted);
    }

    @Override
    public final String toString() {
        DateFormat dateFormat = this.dateFormats.get(0);
        // Pattern-built adapters print their pattern; for any other DateFormat class, only its
        // simple class name is shown.
        if (dateFormat instanceof SimpleDateFormat) {
            StringBuilder sb = new StringBuilder();
            sb.append("DefaultDateTypeAdapter(");
            sb.append(((SimpleDateFormat) dateFormat).toPattern());
            sb.append(")");
            return sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("DefaultDateTypeAdapter(");
        sb2.append(dateFormat.getClass().getSimpleName());
        sb2.append(")");
        return sb2.toString();
    }
}

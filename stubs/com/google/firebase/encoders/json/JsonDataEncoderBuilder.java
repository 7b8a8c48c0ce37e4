// Stand-in for firebase-encoders-json's JsonDataEncoderBuilder (no version is served): a DataEncoder
// that writes registered objects as JSON through their ObjectEncoders.
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns each value into a tree of maps, lists and plain values, then writes that tree as JSON,
 * finding an object's ObjectEncoder by its exact class. Only ObjectEncoder registration is
 * offered: unlike the library's builder there are no ValueEncoders, no fallback encoder, no
 * null-value option and no built-in Date encoder, so a Date throws an EncodingException here.
 */
public final class JsonDataEncoderBuilder {

    private final Map<Class<?>, ObjectEncoder<?>> encoders = new HashMap<>();

    public <U> JsonDataEncoderBuilder registerEncoder(Class<U> type, ObjectEncoder<? super U> encoder) {
        encoders.put(type, encoder);
        return this;
    }

    public DataEncoder build() {
        final Map<Class<?>, ObjectEncoder<?>> known = new HashMap<>(encoders);
        return new DataEncoder() {
            @Override
            public void encode(Object object, Writer writer) throws IOException {
                write(toTree(known, object), writer);
                writer.flush();
            }

            @Override
            public String encode(Object object) {
                StringWriter writer = new StringWriter();
                try {
                    encode(object, writer);
                } catch (IOException e) {
                    throw new EncodingException("Could not write JSON", e);
                }
                return writer.toString();
            }
        };
    }

    /** Turns a value into maps, lists and plain values; a registered object goes through its encoder. */
    @SuppressWarnings("unchecked")
    private static Object toTree(Map<Class<?>, ObjectEncoder<?>> known, Object value) throws IOException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        // A byte array becomes a JSON list of numbers here, whereas the library writes a byte
        // array as a Base64 string.
        if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    list.add(toTree(known, item));
                }
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    list.add(toTree(known, Array.get(value, i)));
                }
            }
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Any key is turned into text with String.valueOf, whereas the library throws an
                // EncodingException for a map key that is not a String.
                map.put(String.valueOf(entry.getKey()), toTree(known, entry.getValue()));
            }
            return map;
        }
        ObjectEncoder<Object> encoder = (ObjectEncoder<Object>) known.get(value.getClass());
        if (encoder == null) {
            throw new EncodingException("No encoder registered for " + value.getClass().getName());
        }
        Context context = new Context(known, new LinkedHashMap<>());
        encoder.encode(value, context);
        return context.fields;
    }

    private static void write(Object tree, Writer writer) throws IOException {
        if (tree == null || tree instanceof Number || tree instanceof Boolean) {
            writer.write(String.valueOf(tree));
        } else if (tree instanceof String) {
            writeString((String) tree, writer);
        } else if (tree instanceof List) {
            writer.write('[');
            for (Iterator<?> it = ((List<?>) tree).iterator(); it.hasNext(); ) {
                write(it.next(), writer);
                if (it.hasNext()) writer.write(',');
            }
            writer.write(']');
        } else {
            writer.write('{');
            for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) tree).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<?, ?> entry = it.next();
                writeString((String) entry.getKey(), writer);
                writer.write(':');
                write(entry.getValue(), writer);
                if (it.hasNext()) writer.write(',');
            }
            writer.write('}');
        }
    }

    private static void writeString(String text, Writer writer) throws IOException {
        writer.write('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"': writer.write("\\\""); break;
                case '\\': writer.write("\\\\"); break;
                case '\n': writer.write("\\n"); break;
                case '\r': writer.write("\\r"); break;
                case '\t': writer.write("\\t"); break;
                default:
                    if (c < 0x20) {
                        writer.write(String.format("\\u%04x", (int) c));
                    } else {
                        writer.write(c);
                    }
            }
        }
        writer.write('"');
    }

    /** Collects the fields an ObjectEncoder adds, in the order it adds them. */
    private static final class Context implements ObjectEncoderContext {
        private final Map<Class<?>, ObjectEncoder<?>> known;
        private final Map<String, Object> fields;

        Context(Map<Class<?>, ObjectEncoder<?>> known, Map<String, Object> fields) {
            this.known = known;
            this.fields = fields;
        }

        @Override
        public ObjectEncoderContext add(String name, Object value) throws IOException {
            fields.put(name, toTree(known, value));
            return this;
        }

        @Override
        public ObjectEncoderContext add(String name, double value) throws IOException {
            return add(name, (Object) value);
        }

        @Override
        public ObjectEncoderContext add(String name, int value) throws IOException {
            return add(name, (Object) value);
        }

        @Override
        public ObjectEncoderContext add(String name, long value) throws IOException {
            return add(name, (Object) value);
        }

        @Override
        public ObjectEncoderContext add(String name, boolean value) throws IOException {
            return add(name, (Object) value);
        }

        @Override
        public ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException {
            return add(field.getName(), value);
        }

        @Override
        public ObjectEncoderContext add(FieldDescriptor field, float value) throws IOException {
            return add(field.getName(), (Object) value);
        }

        @Override
        public ObjectEncoderContext add(FieldDescriptor field, double value) throws IOException {
            return add(field.getName(), (Object) value);
        }

        @Override
        public ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException {
            return add(field.getName(), (Object) value);
        }

        @Override
        public ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
            return add(field.getName(), (Object) value);
        }

        @Override
        public ObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException {
            return add(field.getName(), (Object) value);
        }

        /** Writes the fields of the given object into this object. */
        @Override
        public ObjectEncoderContext inline(Object value) throws IOException {
            Object tree = toTree(known, value);
            if (!(tree instanceof Map)) {
                throw new EncodingException("Only an encoded object can be inlined: " + value);
            }
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) tree).entrySet()) {
                fields.put((String) entry.getKey(), entry.getValue());
            }
            return this;
        }

        @Override
        public ObjectEncoderContext nested(String name) {
            Map<String, Object> child = new LinkedHashMap<>();
            fields.put(name, child);
            return new Context(known, child);
        }

        @Override
        public ObjectEncoderContext nested(FieldDescriptor field) {
            return nested(field.getName());
        }
    }
}

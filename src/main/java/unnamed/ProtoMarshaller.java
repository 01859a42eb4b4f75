/*
 * Serializes a message as java.util.Properties text: stream() stores each non-null public field
 * under its name, and parse() builds a fresh instance of the default instance's class and fills
 * its public fields from the loaded properties. Any failure becomes a gRPC INTERNAL status
 * exception.
 */
package unnamed;

import io.grpc.MethodDescriptor.Marshaller;
import io.grpc.Status;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/** Marshals a message of the default instance's class: its public String fields as properties. */
public final class ProtoMarshaller implements Marshaller<Object> {
    private final Object defaultInstance;

    public ProtoMarshaller(Object defaultInstance) {
        this.defaultInstance = defaultInstance;
    }

    @Override
    public InputStream stream(Object message) {
        try {
            Properties fields = new Properties();
            for (Field field : message.getClass().getFields()) {
                // The cast means a non-null public field that is not a String makes stream() fail
                // with INTERNAL; null fields are left out.
                if (field.get(message) != null) fields.setProperty(field.getName(), (String) field.get(message));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            fields.store(out, null);
            return new ByteArrayInputStream(out.toByteArray());
        } catch (Exception e) {
            throw Status.INTERNAL.withCause(e).asRuntimeException();
        }
    }

    @Override
    public Object parse(InputStream stream) {
        try {
            Properties fields = new Properties();
            fields.load(stream);
            // Needs a public no-argument constructor; a field absent from the stream is set to
            // null.
            Object message = defaultInstance.getClass().getConstructor().newInstance();
            for (Field field : message.getClass().getFields()) field.set(message, fields.getProperty(field.getName()));
            return message;
        } catch (Exception e) {
            throw Status.INTERNAL.withCause(e).asRuntimeException();
        }
    }
}

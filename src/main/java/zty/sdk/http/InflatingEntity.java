/*
 * Wraps an HTTP entity with a gzip-compressed body so that readers get the inflated bytes: each
 * getContent call wraps the inner stream in a new GZIPInputStream.
 */
package zty.sdk.http;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class InflatingEntity extends HttpEntityWrapper {
    public InflatingEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    @SuppressWarnings("all")
    @Override
    public InputStream getContent() {
        try {
            return new GZIPInputStream(wrappedEntity.getContent());
        } catch (Throwable t) {
            // getContent declares no checked exception, so an IOException from opening the stream
            // or reading the gzip header is rethrown unchecked.
            throw sneakyThrow(t);
        }
    }

    @Override
    public long getContentLength() {
        // -1 means unknown length, since the inflated size differs from the compressed size the
        // wrapped entity reports.
        return -1;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Wraps an HTTP entity so that reading its content passes the bytes through a GZIP decoder.
 */
package mobi.zendanix.sdk.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * 解压gzip编码的响应内容
 */
public class InflatingEntity extends HttpEntityWrapper {

    public InflatingEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    public InputStream getContent() throws IOException {
        return new GZIPInputStream(wrappedEntity.getContent());
    }

    @Override
    public long getContentLength() {
        // The inflated size is unknown in advance, so -1 reports the length as unknown.
        return -1;
    }
}

/*
 * Request entity that passes the body to its superclass through a counting filter stream. The
 * listener is told the running byte total after every write.
 */
package com.calvodor.sdkbase.http;

import com.calvodor.android.http.entity.HttpRequestEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class ProgressRequestBody extends HttpRequestEntity {
    private final ProgressListener progressListener;

    public ProgressRequestBody(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public final void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(new CountingOutputStream(outputStream));
    }

    private final class CountingOutputStream extends FilterOutputStream {

        private OutputStream out;
    	private int offset;
        /**
         * A cumulative total for one writeTo call, since each call builds a new counting stream.
         */
        private int bytesWritten;

        public CountingOutputStream(OutputStream out) {
            super(out);
            this.out = out;
            this.bytesWritten = 0;
            this.offset = 0;
        }

        @Override
        public final void write(byte[] buffer, int offset, int length) throws IOException {
            // Writes straight to the wrapped stream. FilterOutputStream's array write would route
            // each byte through the overridden write(int) and count it twice. For example, writes
            // of 4096 and then 100 bytes report 4096 and then 4196.
            out.write(buffer, offset, length);
            bytesWritten += length;

            progressListener.onProgress(bytesWritten);
        }

        @Override
        public final void write(int i) throws IOException {
            out.write(i);
            bytesWritten++;

            progressListener.onProgress(bytesWritten);
        }
    }     
}

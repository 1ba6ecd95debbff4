package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads LF- or CRLF-terminated lines from a US-ASCII byte stream.
 */
class LineReader implements Closeable {
    private final InputStream in;

    private final Charset charset;

    private byte[] buffer;

    private int end;

    private int pos;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Constructs a new {@code LineReader} with the specified capacity and
     * charset.
     *
     * @param in the input stream from which to read characters.
     * @param capacity the capacity of the intermediate buffer used to read characters.
     * @param charset the charset used to decode bytes.
     * @exception IllegalArgumentException if {@code capacity < 0} or
     *            if the specified charset is not supported.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Only US-ASCII is accepted, so each byte is one character and a '\n' byte always ends a
        // line.
        if (!(charset.equals(StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.in = in;
        this.charset = charset;
        buffer = new byte[capacity];

    }

    /**
     * Closes this reader. This implementation releases the buffer
     * and closes the underlying stream. Once a reader has been closed, further {@link
     * #readLine()} calls will throw an {@code IOException}.
     */
    @Override
    public void close() throws IOException {
        // Closing twice is harmless; the stream is closed only once.
        synchronized (in) {
            if (buffer != null) {
                buffer = null;
                in.close();
            }
        }
    }

    /**
     * Reads the next line of text from the buffered reader.
     *
     * @return the next line of text not including any line separator
     *         characters.
     * @throws IOException if this reader is closed, the end of the stream
     *         has been reached or another I/O error occurs.
     */
    public String readLine() throws IOException {
        synchronized (in) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            if (pos >= end) {
                fill();
            }

            for (int i = pos; i != end; ++i) {
                if (buffer[i] == '\n') {
                    // A CR right before the LF is dropped. Example: "ab\r\n" at pos 0 finds the LF
                    // at 3, so length is 2 and the result is "ab".
                    int length = (i != pos && buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buffer, pos, length - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            /*
             * The buffered data does not contain a LF (line feed), so collect it
             * and keep refilling the buffer until one is found.
             */
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    // Strips a CR that was the last byte collected, for example when the CR and LF
                    // fall in different fills.
                    int lineLength = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, lineLength, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        // this shouldn't happen
                        throw new AssertionError(e);
                    }
                }
            };

            // At end of stream fill throws EOFException. A last line without an LF is never
            // returned, and the bytes collected for it are lost.
            while (true) {
                out.write(buffer, pos, end - pos);
                // Mark unfilled
                end = -1;
                // If this fill throws, end stays -1, which isEndOfStream reports. An EOF from the
                // first fill leaves end unchanged.
                fill();

                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        // Skips an empty write when the LF is the first byte of the fill.
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    public boolean isEndOfStream() {
        return end == -1;
    }

    /**
     * Populates the buffer with data. It is an error to call this method when
     * the buffer still has unconsumed data.
     */
    private void fill() throws IOException {
        // Precondition: pos >= end. The buffer is overwritten from index 0.
        int result = in.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        } else {
            pos = 0;
            end = result;
        }
    }
}

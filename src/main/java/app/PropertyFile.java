/*
 * Reads key=value lines from a resource stream opened through CalraRel and keeps them in a
 * Hashtable. get calls load lazily on first use; load parses with readKey and readValue, which
 * share the buffer and eof flag, and readValue decodes one-, two- and three-byte UTF-8 sequences
 * itself. An exception during loading sets failed, after which every load returns false at once
 * and get answers an empty string for every key.
 */
package app;

import calrarel.CalraRel;

/**
 * Property file (format - key=value).
 */
public final class PropertyFile {
    /**
     * Maps each key to its trimmed value; null until a load succeeds, and reset to null when a
     * load throws.
     */
    private java.util.Hashtable entries;
    private StringBuffer buffer = new StringBuffer();
    /**
     * Set once a read reaches end of stream or a truncated multibyte sequence; readKey and
     * readValue then return null straight away.
     */
    private boolean eof = false;
    private String path;
    private boolean loaded = false;
    private boolean failed = false;
	
    static {
        CalraRel.classLoaded("b.d");
    }

    /**
     * Creates a property file read from the given resource path.
     */
    public PropertyFile(String path) {
        // Nothing is read here; the resource is opened on the first get or an explicit load.
        this.loaded = false;
        this.path = path;
    }
	
    /**
     * Get value of property.
     */
    public final String get(String key) {
        // A missing key and a failed load both yield the empty string, never null, so callers
        // cannot tell them apart.
        if (loaded == false && load() == false) {
            return "";
        }
        String value = (String) entries.get(key);
        if (value == null) {
            return "";
        }

        return value;
    }
	
    /**
     * Load property file.
     */
    public final boolean load() {
        // After an exception the resource is never reopened; this check returns before any stream
        // is requested.
        if (this.failed) {
            return false;
        }
		
        // Load property file
        java.io.DataInputStream propertyFileDis = null;
        try {
                // Open resource stream
                java.io.InputStream propertyFileIs = failed ? null : CalraRel.getResourceAsStream(getClass(), path, "b.d");
                // A missing resource returns false without setting failed, so the next get tries
                // to open it again.
                if (propertyFileIs == null) {
                        return false;
                }
                propertyFileDis = new java.io.DataInputStream(propertyFileIs);

                // Parse properties
                entries = new java.util.Hashtable();
                // Parser state is reset before parsing so a repeated load does not inherit eof or
                // buffer contents from an earlier attempt.
                eof = false;
                buffer = new StringBuffer();
                String key = readKey(propertyFileDis);
                while (key != null) {
                        key = key.trim();
                        // Blank keys are skipped, and a key whose value read returns null is
                        // dropped. Example: a final line a=1 with no newline stores a=1, because
                        // readValue returns the text when the stream ends, and the next readKey
                        // then sees end of stream and stops the loop.
                        if (key.length() > 0) {
                                String value = readValue(propertyFileDis);
                                if (value != null) {
                                        entries.put(key, value.trim());
                                }
                        }
                        key = readKey(propertyFileDis);
                }
                propertyFileDis.close();
                loaded = true;
        } catch (Exception e) {
                // Any exception, including UTFDataFormatException from a bad byte sequence, marks
                // the file failed and discards entries parsed so far.
                failed = true;
                entries = null;
                loaded = false;
                eof = true;
                buffer = null;
                return false;
        } finally {
                if (propertyFileDis != null) {
                        try {
                                propertyFileDis.close();
                        } catch (java.io.IOException e){/* Ignore */}
                }
        }
        return true;
    }
	
    // Read key from data input stream
    private String readKey(java.io.DataInputStream dis) throws java.io.IOException {
        if (eof) return null;
        buffer.setLength(0);
        int k = 0;
        // Stops at '=', newline, a zero byte or end of stream; bytes are appended as chars without
        // UTF-8 decoding. Only end of stream (-1) ends the file, so a last key with no '=' is
        // dropped.
        while((k = dis.read()) > 0) {
                if (k == '\n') {
                        break;
                } else if (k == '=') {
                        break;
                } else {
                        buffer.append((char)k);
                }
        }
        if (k == -1) {
                eof = true;
                return null;
        }
        return buffer.toString();
    }

    // Read value from data input stream
    private String readValue(java.io.InputStream is) throws java.io.IOException {
        // Reads up to newline or end of stream; unlike readKey, end of stream still returns the
        // collected text rather than null.
        if (eof) return null;
        buffer.setLength(0);
        int k = 0;
        while ((k = is.read()) > 0) {
                if (k == '\n') {
                        break;
                }
                // Decode UTF-8
                k = k & 0xff;
                switch (k >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                        // 0xxxxxxx
                        buffer.append((char)k);
                        break;
        
                // Three-byte example: 0xE2 0x82 0xAC give (0x2 << 12) | (0x02 << 6) | 0x2C = char
                // 0x20AC.
                case 14:
                        // 1110 xxxx  10xx xxxx  10xx xxxx
                        int k2 = readUtfByte(is);
                        int k3 = readUtfByte(is);
                        if ((k2 & 0xC0) == 0x80 && (k3 & 0xC0) == 0x80) {
                                int k4 = ((k & 0x0F) << 12) | ((k2 & 0x3F) << 6) | ((k3 & 0x3F));
                                buffer.append((char)k4);
                        } else {
                                throw new java.io.UTFDataFormatException();
                        }
                        break;
        
                case 12:
                case 13:
                        // 110x xxxx   10xx xxxx
                        k2 = readUtfByte(is);
                        if ((k2 & 0xC0) == 0x80) {
                                int k4 = ((k & 0x1F) << 6) | (k2 & 0x3F);
                                buffer.append((char)k4);
                        } else {
                                throw new java.io.UTFDataFormatException();
                        }
                        break;
        
                // A stray continuation byte or a lead byte of 0xF0 and up throws, which fails the
                // whole load.
                default:
                        // 10xx xxxx,  1111 xxxx
                        throw new java.io.UTFDataFormatException();
                }
        }
        return buffer.toString();
    }
	
    private int readUtfByte(java.io.InputStream is) throws java.io.IOException {
        // A newline or end of stream inside a multibyte sequence sets eof and throws, so truncated
        // input also marks the file failed.
        int c = is.read();
        if (c < 0 || c == '\n') {
                eof = true;
                throw new java.io.UTFDataFormatException();
        }
        return c;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("b.d");
    }

    public static void staticSuperCleaningRoutine() {}
}

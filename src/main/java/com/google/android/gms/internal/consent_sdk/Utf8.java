/*
 * Encodes Java strings to UTF-8 in a caller-supplied byte array and computes the encoded byte
 * count ahead of time. encodeUtf8 copies a pure-ASCII prefix byte for byte, then drops into a
 * general loop that picks 1 to 4 bytes per character, turning a surrogate pair into one 4-byte
 * code point. encodedLength adds one byte per character of 128 or more and two per character of
 * 2048 or more, and both methods reject lone surrogates.
 */
package com.google.android.gms.internal.consent_sdk;

public abstract class Utf8 {
    /**
     * Writes from offset up to but not past offset + length and returns the index just after the
     * last byte written; running out of room throws ArrayIndexOutOfBoundsException.
     */
    public static int encodeUtf8(String string, byte[] bytes, int offset, int length) {
        int utf16Length = string.length();
        int j = 0;
        int i = offset + length;
        while (j < utf16Length) {
            int c = j + offset;
            // The fast path stops at the first char of 128 or more or at the buffer limit; for
            // "héllo" it copies only "h".
            if (c >= i || string.charAt(j) >= 128) {
                break;
            }
            bytes[c] = (byte) string.charAt(j);
            j++;
        }
        if (j == utf16Length) {
            return offset + utf16Length;
        }
        offset += j;
        while (j < utf16Length) {
            char charAt = string.charAt(j);
            if (charAt < 128 && offset < i) {
                bytes[offset] = (byte) charAt;
                offset++;
            } else if (charAt < 2048 && offset <= i - 2) {
                // Two-byte form: the cast keeps the low 8 bits of 960, a 110xxxxx lead byte, then
                // a 10xxxxxx continuation; 'é' (233) becomes 0xC3 0xA9.
                bytes[offset] = (byte) ((charAt >>> 6) | 960);
                bytes[offset + 1] = (byte) ((charAt & 63) | 128);
                offset += 2;
            } else {
                // 55296 to 57343 is the surrogate range; any other char gets the three-byte form,
                // the cast turning 480 into the 1110xxxx lead byte.
                if ((charAt < 55296 || 57343 < charAt) && offset <= i - 3) {
                    bytes[offset] = (byte) ((charAt >>> '\f') | 480);
                    bytes[offset + 1] = (byte) (((charAt >>> 6) & 63) | 128);
                    bytes[offset + 2] = (byte) ((charAt & 63) | 128);
                    offset += 3;
                } else if (offset <= i - 4) {
                    int next = j + 1;
                    if (next != string.length()) {
                        char nextChar = string.charAt(next);
                        if (Character.isSurrogatePair(charAt, nextChar)) {
                            int codePoint = Character.toCodePoint(charAt, nextChar);
                            bytes[offset] = (byte) ((codePoint >>> 18) | 240);
                            bytes[offset + 1] = (byte) (((codePoint >>> 12) & 63) | 128);
                            bytes[offset + 2] = (byte) (((codePoint >>> 6) & 63) | 128);
                            offset += 4;
                            bytes[offset - 1] = (byte) ((codePoint & 63) | 128);
                            j = next + 1;
                            continue;
                        } else {
                            j = next;
                        }
                    }
                    throw new UnpairedSurrogateException(j - 1, utf16Length);
                } else if (55296 > charAt || charAt > 57343 || (j + 1 != string.length() && Character.isSurrogatePair(charAt, string.charAt(j + 1)))) {
                    throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
                } else {
                    throw new UnpairedSurrogateException(j, utf16Length);
                }
            }
            j++;
        }
        return offset;
    }

    /**
     * Starts from the UTF-16 length and adds extra bytes; "aé€" is 3 chars plus 1 for é and 2 for
     * €, giving 6.
     */
    public static int encodedLength(String string) {
        int j;
        int length = string.length();
        int index = 0;
        while (index < length && string.charAt(index) < 128) {
            index++;
        }
        int utf8Length = length;
        while (true) {
            if (index >= length) {
                break;
            }
            char charAt = string.charAt(index);
            if (charAt < 2048) {
                // (127 - c) >>> 31 is 1 exactly when c exceeds 127, because the difference goes
                // negative and only its sign bit survives the shift.
                utf8Length += (127 - charAt) >>> 31;
                index++;
            } else {
                int stringLength = string.length();
                int extra = 0;
                while (index < stringLength) {
                    char current = string.charAt(index);
                    if (current < 2048) {
                        extra += (127 - current) >>> 31;
                        j = index;
                    } else {
                        extra += 2;
                        j = index;
                        // A valid pair adds 2 on the high half and skips the low half, so 2 chars
                        // count 4 bytes; codePointAt stays below 65536 only for an unpaired
                        // surrogate.
                        if (55296 <= current && current <= 57343) {
                            if (Character.codePointAt(string, index) < 65536) {
                                throw new UnpairedSurrogateException(index, stringLength);
                            }
                            j = index + 1;
                        }
                    }
                    index = j + 1;
                }
                utf8Length += extra;
            }
        }
        // A total that wrapped past Integer.MAX_VALUE ends below the char count, and adding 2^32
        // in the message restores the true length.
        if (utf8Length >= length) {
            return utf8Length;
        }
        StringBuilder sb = new StringBuilder(54);
        sb.append("UTF-8 length does not fit in int: ");
        sb.append(utf8Length + 4294967296L);
        throw new IllegalArgumentException(sb.toString());
    }

    static {
        if (UnsafeAccess.arraysSupported && UnsafeAccess.buffersSupported) {
            // reading the field triggers its class initialization
            int unused = ArrayOffsets.byteArrayBase;
        }
    }
}

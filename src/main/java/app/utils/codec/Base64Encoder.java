/*
 * Encodes bytes as standard Base64 with = padding and adds a space after every fifteenth
 * four-character group. Each full three-byte group is packed into a 24-bit int and split into four
 * 6-bit alphabet indices. The one or two leftover bytes are handled after the loop.
 */
package app.utils.codec;

public abstract class Base64Encoder {
    public final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] digest) {
        int offset = 0;
        int length = digest.length;
        // The capacity is only a starting size for the buffer.
        StringBuffer base64 = new StringBuffer((length * 3) / 2);
        int allLen = offset + length;
        int mod = length % 3;
        // opsLen marks the end of the last full three-byte group: a length of 10 gives mod 1 and
        // opsLen 9.
        int opsLen = allLen - mod;
        int c;
        int d;
        // groups written since the last space; a space follows every 15th group
        int groups = 0;
        for (d = offset; d <= opsLen - 3;) {
            c = ((digest[d++] & 0xff) << 16) | ((digest[d++] & 0xff) << 8)
                    | (digest[d++] & 0xff);
            base64.append(ALPHABET[(c >> 18) & 0x3f]);
            base64.append(ALPHABET[(c >> 12) & 0x3f]);
            base64.append(ALPHABET[(c >> 6) & 0x3f]);
            base64.append(ALPHABET[c & 0x3f]);
            // groups is tested before it is incremented, so the space follows the 15th, 30th and
            // later groups. For example, 45 input bytes give 60 characters and then a trailing
            // space.
            if (groups++ >= 14) {
                groups = 0;
                base64.append(" ");
            }
        }

        // Two leftover bytes give three characters and one =. For example, 0x4D 0x61 packs to
        // 0x4D6100, which gives indices 19, 22 and 4 and the output "TWE=".
        if (d == allLen - 2) {
            c = ((digest[d++] & 0xff) << 16) | ((digest[d++] & 0xff) << 8);
            base64.append(ALPHABET[(c >> 18) & 0x3f]);
            base64.append(ALPHABET[(c >> 12) & 0x3f]);
            base64.append(ALPHABET[(c >> 6) & 0x3f]);
            base64.append("=");
        } else if (d == allLen - 1) {
            c = ((digest[d] & 0xff) << 16);
            base64.append(ALPHABET[(c >> 18) & 0x3f]);
            base64.append(ALPHABET[(c >> 12) & 0x3f]);
            base64.append("==");
        }
        return base64.toString();
    }
}

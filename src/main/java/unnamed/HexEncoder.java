/*
 * Hex-encodes bytes, such as the digests PasswordHasherFactory produces.
 */
package unnamed;

public final class HexEncoder {
    private HexEncoder() {
    }

    /**
     * Lowercase hex, two digits a byte.
     */
    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns the byte -1 into 255, printed as "ff" rather than a
            // sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

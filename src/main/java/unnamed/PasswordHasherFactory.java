package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Salted hashes of passwords and PINs as the bank stores them: the hex digest of value + salt,
 * with the algorithm the server names (md5, sha1, sha256).
 */
public final class PasswordHasherFactory {
    private final String algorithm;

    private PasswordHasherFactory(String algorithm) {
        this.algorithm = algorithm;
    }

    public static PasswordHasherFactory create(String hashAlg) throws NoSuchAlgorithmException {
        String name = hashAlg == null ? "" : hashAlg.toLowerCase();
        switch (name) {
            case "md5":
                return new PasswordHasherFactory("MD5");
            case "sha1":
            case "sha-1":
                return new PasswordHasherFactory("SHA-1");
            case "sha256":
            case "sha-256":
                return new PasswordHasherFactory("SHA-256");
            default:
                throw new NoSuchAlgorithmException(hashAlg);
        }
    }

    public String hash(String value, String salt) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        String source = value + (salt == null ? "" : salt);
        return HexEncoder.encode(digest.digest(source.getBytes(StandardCharsets.UTF_8)));
    }
}

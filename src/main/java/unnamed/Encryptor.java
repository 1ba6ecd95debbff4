package unnamed;

/**
 * Turns stored secrets (login, system user, installation id) into text that is safe to keep in
 * preferences and files, and back.
 */
public interface Encryptor {
    String encrypt(String value) throws Exception;

    String decrypt(String value) throws Exception;
}

/*
 * Validates a password change and collects every failure into a ValidationResult instead of
 * stopping at the first one. validate checks that the old password is present, passes the new
 * password to checkNewPassword, then compares it with the confirmation. checkNewPassword tests the
 * model's rules and uses isSameHash to match earlier passwords. The messages and the three
 * per-field flags live in the ValidationResult the caller gets back, and isValid is true only when
 * no message was added.
 */
package unnamed;

import android.text.TextUtils;

import com.zalvilix.gosbankmobile.model.ChangePasswordModel;
import com.zalvilix.gosbankmobile.model.PasswordData;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks a password change against the bank's rules (ChangePasswordModel): minimum length,
 * allowed symbols, required digits, special characters, both letter cases, letters of two
 * alphabets, the simple-password list and the passwords used before.
 */
public final class PasswordValidator {
    private PasswordValidator() {
    }

    /**
     * A null model ends the check at once with one error, so the old-password and confirmation
     * flags keep their default true.
     */
    public static ValidationResult validate(ChangePasswordModel model, String oldPassword, String newPassword, String confirm) {
        ValidationResult result = new ValidationResult();
        if (model == null) {
            result.addError("Не удалось получить требования к паролю");
            result.newPasswordValid = false;
            return result;
        }
        if (TextUtils.isEmpty(oldPassword)) {
            result.addError("Введите текущий пароль");
            result.oldPasswordValid = false;
        }
        // A null new password is checked as an empty string, so it fails the minimum-length rule
        // instead of throwing.
        result.newPasswordValid = checkNewPassword(model, newPassword == null ? "" : newPassword, result);
        // A null new password always fails here, even when the confirmation is null too.
        if (newPassword == null || !newPassword.equals(confirm)) {
            result.addError("Пароль и подтверждение не совпадают");
            result.confirmValid = false;
        }
        return result;
    }

    /**
     * Returns true only when this call added no error, because it counts errors on entry and
     * compares at the end. An earlier old-password error (count 1 on entry, still 1 after) does
     * not mark the new password invalid.
     */
    private static boolean checkNewPassword(ChangePasswordModel model, String password, ValidationResult result) {
        int errors = result.errors.size();
        // The minimum is never below 1, so a model minimum of 0 becomes 1 and an empty password
        // always fails.
        if (password.length() < Math.max(model.getPasswordMinLength(), 1)) {
            result.addError(String.format("Пароль должен содержать не менее %d символов", Math.max(model.getPasswordMinLength(), 1)));
        }
        String allowed = model.getPasswordAllowedSymbols();
        // One pass over the characters sets every flag, and each flag can only turn true.
        boolean digit = false, special = false, upper = false, lower = false, latin = false, cyrillic = false, unallowed = false;
        for (char c : password.toCharArray()) {
            // An empty or null allowed-symbols string turns this check off.
            unallowed |= !TextUtils.isEmpty(allowed) && allowed.indexOf(c) < 0;
            digit |= Character.isDigit(c);
            // Any character that is not a letter or digit counts, spaces included.
            special |= !Character.isLetterOrDigit(c);
            upper |= Character.isUpperCase(c);
            lower |= Character.isLowerCase(c);
            // latin needs a letter in the Basic Latin block, while cyrillic accepts any character
            // from the Cyrillic block, letter or not.
            latin |= Character.UnicodeBlock.of(c) == Character.UnicodeBlock.BASIC_LATIN && Character.isLetter(c);
            cyrillic |= Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CYRILLIC;
        }
        if (unallowed) {
            result.addError("Пароль содержит недопустимые символы. Допустимые символы: " + allowed);
        }
        if (model.isUsePasswordDigits() && !digit) {
            result.addError("Пароль должен содержать цифры");
        }
        if (model.isUsePasswordSpecChar() && !special) {
            result.addError("Пароль должен содержать специальные символы");
        }
        if (model.isUsePasswordDifferentRegister() && !(upper && lower)) {
            result.addError("Пароль должен содержать строчные и прописные буквы");
        }
        if (model.isUsePasswordDifferentLanguage() && !(latin && cyrillic)) {
            result.addError("Пароль должен содержать латинские и русские буквы");
        }
        if (model.isNeedSimplePassCheck() && model.getSimplePasswdList() != null
                && model.getSimplePasswdList().contains(password)) {
            result.addError("Пароль слишком простой");
        }
        // Entries with no stored hash are skipped. The loop stops at the first match, so the
        // message is added once.
        for (PasswordData data : model.getPasswordDataList()) {
            if (data != null && data.getHashedPassword() != null && isSameHash(password, data)) {
                result.addError("Пароль уже использовался ранее");
                break;
            }
        }
        return result.errors.size() == errors;
    }

    /**
     * Hashes the candidate with the entry's own algorithm and salt and compares
     * case-insensitively. An algorithm the factory cannot provide counts as no match.
     */
    private static boolean isSameHash(String password, PasswordData data) {
        try {
            return PasswordHasherFactory.create(data.getHashAlgorithm()).hash(password, data.getSalt())
                    .equalsIgnoreCase(data.getHashedPassword());
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    /**
     * Holds the messages in the order the checks ran. isValid reads only the list, not the three
     * flags, which start true and are cleared by validate.
     */
    public static class ValidationResult {
        private final List<String> errors = new ArrayList<>();
        private boolean oldPasswordValid = true;
        private boolean newPasswordValid = true;
        private boolean confirmValid = true;

        private void addError(String error) {
            errors.add(error);
        }

        public boolean isValid() {
            return errors.isEmpty();
        }

        public boolean isOldPasswordValid() {
            return oldPasswordValid;
        }

        public boolean isNewPasswordValid() {
            return newPasswordValid;
        }

        public boolean isConfirmValid() {
            return confirmValid;
        }

        public String getMessage() {
            // Two errors, for example, give a two-line message.
            return TextUtils.join("\n", errors);
        }
    }
}

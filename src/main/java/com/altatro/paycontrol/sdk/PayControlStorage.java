/*
 * Keeps the key records and fingerprint settings in one private preferences file. The key list is
 * reread from a JSON string on every call and written back whole. The constructor stores a random
 * fingerprint value if none exists and, while the first-launch flag is set, deletes the hardware
 * key and clears the flag. migrate moves records out of KeyDatabase into the list. saveKeys and
 * migrate are the two places that can raise the fingerprint version from 1 to 2.
 */
package com.altatro.paycontrol.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import unnamed.ErrorReporter;

/**
 * Keeps the key list as a JSON array string in the "com.altatro.paycontrol.sdk" preferences file,
 * along with the fingerprint values and the first-launch flag.
 */
class PayControlStorage {
    private static final String TAG = "s";

    private Context context;
    protected KeyDatabase database;

    protected PayControlStorage(Context context) {
        this.database = new KeyDatabase(context);
        // context must be set before the checks below, which read preferences through it.
        this.context = context;

        // getFingerprintRandom returns "" when nothing is stored, so a value is generated only
        // once until the preferences are cleared.
        if (this.getFingerprintRandom().isEmpty()) {
            this.generateFingerprint();
        }

        // The flag defaults to true, so the first construction deletes the hardware key and stores
        // false; later constructions skip this.
        if (this.isFirstLaunch()) {
            HardwareKeyStrategyFactory.deleteKey(context);
            this.setFirstLaunch(false);
        }
    }

    /**
     * Case-insensitive match on the name, returning the position of the first hit or -1; "Main"
     * matches a record named "main" at index 0.
     */
    private int indexOfKey(List<KeyRecord> keyRecords, String name) {
        int keysCount = 0;
        for (KeyRecord record : keyRecords) {
            if (record.getName().equalsIgnoreCase(name)) {
                return keysCount;
            }
            keysCount++;
        }
        return -1;
    }

    /**
     * Returns the index of the updated record, or -1 when the name is not found, the list did not
     * load in full, or key data was asked for but the source has none.
     */
    private long updateKeyEntry(KeyRecord sourceKey, boolean updateKeyData) {
        if (updateKeyData && sourceKey.getKeyData() == null) {
            return -1;
        }

        // The list is read with key data because saveKeys replaces the whole stored array, not
        // just the changed entry.
        List<KeyRecord> records = this.loadKeys(true);
        // A list that did not load in full is not written back.
        if (records.size() != this.loadLegacyKeys().length) {
            return -1;
        }
        int keyIndex = indexOfKey(records, sourceKey.getName());

        if (keyIndex != -1) {
            KeyRecord key = records.get(keyIndex);
            key.update(sourceKey, updateKeyData);
            this.saveKeys(records);
        }
        return keyIndex;
    }

    /**
     * Keeps the first ten characters and rewrites a YYYY-MM-DD prefix as DD.MM.YYYY. A prefix that
     * does not parse comes back unchanged, and null gives "".
     */
    protected static String formatDate(String dateStr) {
        if (dateStr == null) {
            return "";
        }

        String result = dateStr.substring(0, Math.min(dateStr.length(), "yyyy-MM-dd".length()));

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sdf.parse(result);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(d.getTime());
            // Calendar months count from 0, hence the +1; twoDigits pads day and month, so 5
            // becomes "05".
            result = twoDigits(c.get(Calendar.DAY_OF_MONTH)) + "." + twoDigits(c.get(Calendar.MONTH)+1) + "." + c.get(Calendar.YEAR);
        } catch (ParseException e) { }
        return result;
    }

    /**
     * Rewrites the whole key list as one JSON array string. apply updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    private void saveKeys(List<KeyRecord> keys) {
        SharedPreferences.Editor editor = this.getEditor();
        JSONArray array = new JSONArray();
        Boolean anyHasDefault = false;
        int fingerprintVersion = this.getFingerprintVersion();

        for (KeyRecord key : keys) {
            array.put(key.toJson());
            if (key.isDefault()) {
                anyHasDefault = true;
            }
        }

        // This only ever raises the version from 1 to 2; a list with any default key leaves it
        // unchanged.
        if (fingerprintVersion == 1 && !anyHasDefault) {
            /* No default key: switch to the newer fingerprint version */
            setFingerprintVersion(2);
        }

        editor.putString("PayControlKeysList", array.toString());
        editor.apply();
    }


    /**
     * Walks every entry of each named preferences file and logs the file name and key next to the
     * type of the value.
     */
    private void logPreferences(String... sharedPrefsNames) {
        Set<String> errorSet = new HashSet<>(1);
        errorSet.add("Set Error!");

        String tag = "Loading Shared Prefs";
        Logger2.log(tag, "-----------------------------------");
        Logger2.log("------------------", "-------------------------------------");

        for (String currentSharedPrefName : sharedPrefsNames) {
            SharedPreferences preferences = context.getSharedPreferences(currentSharedPrefName, Context.MODE_PRIVATE);
            Map<String, ?> preferencesMap = preferences.getAll();
            Set<String> keySet = preferencesMap.keySet();

            Object value = null;

            for (Object o : keySet) {
                String key = (String)o;
                Object prefEntry = preferencesMap.get(key);
                value = prefEntry;

                if (prefEntry instanceof String) {
                    value = preferences.getString(key, "error!");
                }

                if (prefEntry instanceof Integer) {
                    value = preferences.getInt(key, -1);
                }

                if (prefEntry instanceof Set) {
                    value = preferences.getStringSet(key, errorSet);
                }

                // Values may hold key material, so only their type is logged
                String message = value == null ? "null" : value.getClass().getSimpleName();

                String header = String.format("Shared Preference : %s - %s",
                        currentSharedPrefName, key);

                Logger2.log(header, message);
            }
            Logger2.log("------------------", "-------------------------------------");
        }

        Logger2.log("Loaded Shared Prefs", "------------------------------------");
    }

    /**
     * Same case-insensitive lookup as indexOfKey, but returns the record itself, or null.
     */
    private KeyRecord findKey(List<KeyRecord> records, String keyName) {
        for (KeyRecord record : records) {
            String name = record.getName();
            if (name.equalsIgnoreCase(keyName)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Updates a stored record without touching its key data; returns its index or -1.
     */
    protected long updateKey(KeyRecord sourceKey) {
        return this.updateKeyEntry(sourceKey, false);
    }

    /**
     * readKeyData is passed on to KeyRecord.fromJson. Returns null when no name matches, or when
     * loading stopped before reaching the match.
     */
    protected KeyRecord getKey(String keyName, boolean readKeyData) {
        List<KeyRecord> records = this.loadKeys(readKeyData);
        return findKey(records, keyName);
    }

    protected void setFingerprintVersion(int version) {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putInt("fingerprint_version", version);
        editor.apply();
    }

    protected void setFirstLaunch(boolean firstLaunch) {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putBoolean("PayControlFirstLaunch", firstLaunch);
        editor.apply();
    }

    protected boolean isFirstLaunch() {
        SharedPreferences preferences = this.getPreferences();
        // Defaults to true when never set.
        return  preferences.getBoolean("PayControlFirstLaunch", true);
    }

    protected int getFingerprintVersion() {
        SharedPreferences preferences = this.getPreferences();
        // Defaults to 1, the version that saveKeys and migrate may raise to 2.
        return  preferences.getInt("fingerprint_version", 1);
    }

    protected String getFingerprintRandom() {
        SharedPreferences preferences = this.getPreferences();
        return preferences.getString("fingerprint_random", "");
    }

    public void generateFingerprint() {
        // The stored value is a 32-character string from RandomStrings; calling again replaces the
        // old value.
        String md5 = RandomStrings.generate(32);

        SharedPreferences.Editor editor = this.getEditor();
        editor.putString("fingerprint_random", md5);
        editor.apply();
    }

    protected static String twoDigits(int i) {
        return (i < 10 ? "0" : "") + i;
    }

    /**
     * Copies every record from KeyDatabase into the preferences list, replacing any list already
     * stored rather than merging with it. The database is cleared only after saveKeys has run, so
     * a failure on the way is reported and leaves the database as it was. If nothing was migrated
     * and the stored list is empty, the fingerprint version is set to 2.
     */
    protected void migrate() {
        final String tag = TAG;
        Logger2.log(tag, "Migration started");
        logPreferences("com.altatro.paycontrol.sdk");
        boolean dbUpgraded = false;

        try {
            if (this.database != null && !this.database.isEmpty()) {
                List<KeyRecord> keys = new ArrayList<>();
                LegacyKey[] legacyKeys = this.database.getAll();
                Logger2.log(tag, "Found " + legacyKeys.length + " keys in db");
                int keyCount = 0;
                for (LegacyKey legacyKey : legacyKeys) {
                    // Each entry is reread by name from the database, with its key data included.
                    keys.add(this.database.getKey(legacyKey.getName(), true));
                    keyCount += 1;
                    Logger2.log(tag, "key " + keyCount + " places into new list");
                }

                saveKeys(keys);
                Logger2.log(tag, "New KeyList has been saved");
                this.database.clear();
                Logger2.log(tag, "Old storage has been cleared");
                dbUpgraded = true;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        String fingerprintMessage;
        // After a migration the version is left as saveKeys set it, which already raised it if no
        // migrated key was default.
        if (!dbUpgraded && this.hasNoKeys()) {
            this.setFingerprintVersion(2);
            fingerprintMessage = "Fingerprinting version switched to the newest one";
        } else {
            fingerprintMessage = "Fingerprinting version has not been switched by migration function";
        }

        Logger2.log(tag, fingerprintMessage);
    }

    protected SharedPreferences getPreferences() {
        return context.getSharedPreferences(
                "com.altatro.paycontrol.sdk", Context.MODE_PRIVATE);
    }

    protected void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    protected boolean hasNoKeys() {
        // An unparsable stored list gives an empty array here, so it counts as having no keys.
        return this.loadLegacyKeys().length == 0;
    }

    /**
     * The array length comes from the JSON array before its entries parse, so an entry that fails
     * leaves null slots but does not shorten it. An unparsable string gives an empty array.
     */
    protected LegacyKey[] loadLegacyKeys() {
        LegacyKey[] legacyKeysList = new LegacyKey[0];
        SharedPreferences preferences = getPreferences();
        String keysList = preferences.getString("PayControlKeysList", "[]");
        try {
            JSONArray array = new JSONArray(keysList);

            legacyKeysList = new LegacyKey[array.length()];

            for (int i = 0; i < array.length(); i++) {
                legacyKeysList[i] = LegacyKey.fromJson(array.getJSONObject(i));
            }

        } catch (Exception ignored) { }

        return legacyKeysList;
    }


    /**
     * Stops at the first entry that fails, reports it, and returns the records parsed so far. A
     * missing list reads as "[]" and gives an empty list.
     */
    private List<KeyRecord> loadKeys(boolean readKeyData) {
        List<KeyRecord> keys = new ArrayList<>();
        SharedPreferences preferences = getPreferences();
        String keysList = preferences.getString("PayControlKeysList", "[]");
        try {
            JSONArray array = new JSONArray(keysList);

            for (int i = 0; i < array.length(); i++) {
                KeyRecord keyRecord = KeyRecord.fromJson(array.getJSONObject(i), readKeyData);
                keys.add(keyRecord);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return keys;
    }

    /**
     * Same file as getPreferences; each caller applies its own editor.
     */
    private SharedPreferences.Editor getEditor() {
        return context.getSharedPreferences(
                "com.altatro.paycontrol.sdk", Context.MODE_PRIVATE).edit();
    }

}

/*
 * Persists a two-field Installation record, an int version and a String id, as one JSON object in
 * a file in the app's internal files directory. save overwrites the whole file each time. load
 * reads the full file back and rebuilds the record from the same two keys, and it throws an
 * IOException when the file is absent, so callers check exists first.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallationStore {

    private static String fileName = "INSTALLATION";

    private final Context context;

    public InstallationStore(Context context) {
        this.context = context;
    }

    private File getFile() {
        return new File(context.getFilesDir(), fileName);
    }

    public void save(Installation installation) throws IOException, JSONException {

        JSONObject config = new JSONObject();
        config.put("version", installation.getVersion());
        config.put("id", installation.getId());

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(getFile());
            // The bytes use the platform default charset, which matches the new String(bytes)
            // decode in load.
            outputStream.write(config.toString().getBytes());
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    public boolean exists() {
        return getFile().exists();
    }

    public Installation load() throws IOException, JSONException {

        RandomAccessFile file = null;

        byte[] bytes;

        try {

            file = new RandomAccessFile(getFile(), "r");
            bytes = new byte[(int) file.length()];
            file.readFully(bytes);

        } finally {
            if (file != null) {
                file.close();
            }
        }

        // A missing key or a non-integer version makes getInt or getString throw JSONException.
        JSONObject object = new JSONObject(new String(bytes));

        return new Installation(object.getInt("version"), object.getString("id"));
    }

    /**
     * Lombok generates a constructor taking version then id, in field order, plus getVersion and
     * getId.
     */
    @AllArgsConstructor
    @Getter
    public static class Installation {

        private int version;

        private String id;
    }
}

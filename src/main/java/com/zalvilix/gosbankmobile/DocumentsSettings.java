/*
 * Adds to AppPreferences a document period setting, read from the same preferences file and
 * falling back to MONTH when nothing is stored.
 */
package com.zalvilix.gosbankmobile;

import android.content.Context;

import unnamed.Encryptor;

public class DocumentsSettings extends AppPreferences {
    
    public enum DocumentsInterval {
        
        DAY,
        WEEK,
        MONTH,
        HALF_YEAR,
        YEAR
        
    }

    public DocumentsSettings(Context androidContext, Encryptor cipher) {
        super(androidContext, cipher);
    }

    public DocumentsInterval getDocumentsInterval() {
        // valueOf throws IllegalArgumentException if the stored text is not exactly one of the
        // enum names.
        return DocumentsInterval.valueOf(this.prefs.getString("EXTRA_DOCUMENTS_INTERVAL", DocumentsInterval.MONTH.toString()));
    }

}

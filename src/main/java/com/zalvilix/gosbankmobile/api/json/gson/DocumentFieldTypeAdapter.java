package com.zalvilix.gosbankmobile.api.json.gson;

import com.google.gson.TypeAdapter;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentFieldType;

import java.io.IOException;

import unnamed.st;
import unnamed.sv;

public class DocumentFieldTypeAdapter extends TypeAdapter<DocumentFieldType> {
    @Override
    public DocumentFieldType read(final st in) {
        try {
            return DocumentFieldType.valueOf(in.h());
        } catch (Exception e) {
            return DocumentFieldType.OTHER;
        }
    }

    @Override
    public void write(final sv out, final DocumentFieldType documentFieldType) throws IOException {
        out.b(documentFieldType.toString());
    }
}

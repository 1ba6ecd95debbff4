package com.zalvilix.gosbankmobile.api.json.gson;

import com.google.gson.TypeAdapter;
import com.zalvilix.gosbankmobile.model.BankBranchType;

import java.io.IOException;

import unnamed.st;
import unnamed.sv;

public class BankBranchTypeAdapter extends TypeAdapter<BankBranchType> {
    @Override
    public BankBranchType read(final st in) {
        try {
            String typeStr = in.h();
            if (typeStr.equals("01"))
                return BankBranchType.Office;

            if (typeStr.equals("09"))
                return BankBranchType.ATM;

            return BankBranchType.Other;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void write(final sv out, final BankBranchType value) throws IOException {
        out.b(value.toString());
    }
}

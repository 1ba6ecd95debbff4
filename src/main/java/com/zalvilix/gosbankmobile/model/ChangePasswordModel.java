/*
 * Carries password-change rules read by Gson: a hashing algorithm and salt, allowed symbols, a
 * minimum length, five boolean requirement flags, a list of simple passwords and a history of
 * PasswordData entries. Apart from setSimplePasswdList, every member is read-only. The nested
 * deserializer accepts the history either as a JSON array or as a single bare object and turns
 * both into an array.
 */
package com.zalvilix.gosbankmobile.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public class ChangePasswordModel implements Serializable {
    
    private String hashPasswordAlg;
    private String passwordAllowedSymbols;
    @SerializedName(value = "passwdHistoryData")
    private final PasswordData[] passwdHistoryData = new PasswordData[0];
    private int passwordMinLength;
    /**
     * SerializedName maps the JSON key without the is prefix onto this is-prefixed field, and the
     * four flags below work the same way.
     */
    @SerializedName(value = "needSimplePassCheck")
    private boolean isNeedSimplePassCheck;
    @SerializedName(value = "usePasswordDifferentLanguage")
    private boolean isUsePasswordDifferentLanguage;
    @SerializedName(value = "usePasswordDifferentRegister")
    private boolean isUsePasswordDifferentRegister;
    @SerializedName(value = "usePasswordDigits")
    private boolean isUsePasswordDigits;
    @SerializedName(value = "usePasswordSpecChar")
    private boolean isUsePasswordSpecChar;
    private String saltPassword;
    private List<String> simplePasswdList;

    public String getHashPasswordAlg() {
        return hashPasswordAlg;
    }

    public String getPasswordAllowedSymbols() {
        return passwordAllowedSymbols;
    }

    public List<PasswordData> getPasswordDataList() {
        // The list wraps a copy of the array, so it cannot change passwdHistoryData. It is
        // fixed-size, so add or remove throws UnsupportedOperationException, and set changes only
        // the copy.
        List<PasswordData> asList = Arrays.asList(Arrays.copyOf(passwdHistoryData, passwdHistoryData.length));
        Intrinsics.checkExpressionValueIsNotNull(asList, "Arrays.asList<PasswordData>(*passwdHistoryData)");
        return asList;
    }

    public int getPasswordMinLength() {
        return passwordMinLength;
    }

    public String getSaltPassword() {
        return saltPassword;
    }

    public List<String> getSimplePasswdList() {
        // This returns the stored list itself, not a copy, so changes made by the caller show up
        // here.
        return simplePasswdList;
    }

    public boolean isNeedSimplePassCheck() {
        return isNeedSimplePassCheck;
    }

    public boolean isUsePasswordDifferentLanguage() {
        return isUsePasswordDifferentLanguage;
    }

    public boolean isUsePasswordDifferentRegister() {
        return isUsePasswordDifferentRegister;
    }

    public boolean isUsePasswordDigits() {
        return isUsePasswordDigits;
    }

    public boolean isUsePasswordSpecChar() {
        return isUsePasswordSpecChar;
    }

    public void setSimplePasswdList(List<String> list) {
        simplePasswdList = list;
    }


    public static final class PasswdDataDeserializer implements JsonDeserializer<PasswordData[]> {
        @Override
        public PasswordData[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Each check throws if json, typeOfT or context is null.
            Intrinsics.checkParameterIsNotNull(json, "json");
            Intrinsics.checkParameterIsNotNull(typeOfT, "typeOfT");
            Intrinsics.checkParameterIsNotNull(context, "context");
            // An array such as [{...},{...}] yields a two-element array through a fresh Gson,
            // which does not use adapters registered on the calling context. Any other element is
            // read through context as one PasswordData and wrapped in an array of length 1.
            if (json instanceof JsonArray) {
                Object fromJson = new Gson().fromJson(json, PasswordData[].class);
                Intrinsics.checkExpressionValueIsNotNull(fromJson, "Gson().fromJson(json, Ar…asswordData>::class.java)");
                return (PasswordData[]) fromJson;
            }
            PasswordData passwordData = (PasswordData) context.deserialize(json, (Type) PasswordData.class);
            PasswordData[] passwordDataArr = new PasswordData[1];
            Intrinsics.checkExpressionValueIsNotNull(passwordData, "child");
            passwordDataArr[0] = passwordData;
            return passwordDataArr;
        }
    }
}

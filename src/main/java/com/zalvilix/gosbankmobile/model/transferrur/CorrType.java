/*
 * Seven counterparty kinds, each with a distinct uppercase string code and a fixed Russian label
 * from getStringValue. toString returns the code, and byCode maps a code back to its constant
 * through the Companion, giving null for unknown codes.
 */
package com.zalvilix.gosbankmobile.model.transferrur;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum CorrType {
    Individual("FL") {
        @Override
        public String getStringValue() {
            return "Физическое лицо";
        }
    },
    Corporate("UL") {
        @Override
        public String getStringValue() {
            return "Юридическое лицо";
        }
    },
    Businessman("IP") {
        @Override
        public String getStringValue() {
            return "Индивидуальный предприниматель";
        }
    },
    CustomHouse("TAMOZH") {
        @Override
        public String getStringValue() {
            return "Таможенный орган";
        }
    },
    GisGmp("GIS_GMP") {
        @Override
        public String getStringValue() {
            return "Государственные услуги";
        }
    },
    Tax("NALOG") {
        @Override
        public String getStringValue() {
            return "Налоговый/бюджетный орган";
        }
    },
    Own("OWN") {
        @Override
        public String getStringValue() {
            return "Между своими счетами";
        }
    };

    /**
     * Single shared instance used by the static byCode wrapper.
     */
    public static final Companion Companion = new Companion();
    private final String code;

    abstract public String getStringValue();

    public final String getCode() {
        return this.code;
    }

    private CorrType(String v) {
        // Null codes are rejected at construction; every constant passes a literal, so this check
        // never fails here.
        Intrinsics.checkParameterIsNotNull(v, "code");
        this.code = v;
    }

    @Override
    public String toString() {
        // Returns the code, not the name; for example Tax.toString() is "NALOG".
        return this.code;
    }

    public static final CorrType byCode(String code) {
        return Companion.byCode(code);
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final CorrType byCode(String code) {
            // A null code throws here rather than returning null.
            Intrinsics.checkParameterIsNotNull(code, "code");
            for (CorrType corrType : CorrType.values()) {
                // Match is exact and case-sensitive: "NALOG" returns Tax, while "nalog" or "TAX"
                // return null.
                if (Intrinsics.areEqual((Object) corrType.getCode(), (Object) code)) {
                    return corrType;
                }
            }
            return null;
        }
    }
}

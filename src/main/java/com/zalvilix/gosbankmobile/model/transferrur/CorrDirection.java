/*
 * Five transfer directions, each with a distinct int code from 1 to 5 and a fixed Russian label
 * from getStringValue. toString yields the code as text, and byCode maps a code back to its
 * constant through the Companion, or to null.
 */
package com.zalvilix.gosbankmobile.model.transferrur;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum CorrDirection {
    OtherBank(1) {
        @Override
        public String getStringValue() {
            return "В другой банк";
        }
    },
    BankAccount(2) {
        @Override
        public String getStringValue() {
            return "На счет внутри банка";
        }
    },
    BankCard(3) {
        @Override
        public String getStringValue() {
            return "На карту внутри банка";
        }
    },
    BankPhone(4) {
        @Override
        public String getStringValue() {
            return "На телефон внутри банка";
        }
    },
    OtherBankCard(5) {
        @Override
        public String getStringValue() {
            return "На карту любого банка";
        }
    };

    public static final Companion Companion = new Companion();
    private final int code;

    abstract public String getStringValue();

    public final int getCode() {
        return this.code;
    }

    private CorrDirection(int v) {
        this.code = v;
    }

    @Override
    public String toString() {
        // Returns the code, not the name; for example BankPhone.toString() is "4".
        String num = Integer.toString(this.code);
        Intrinsics.checkExpressionValueIsNotNull(num, "Integer.toString(code)");
        return num;
    }

    public static final CorrDirection byCode(int code) {
        return Companion.byCode(code);
    }


    public static final class Companion {
        private Companion() {
        }

        /**
         * Takes a marker only to reach the private constructor; the marker itself is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final CorrDirection byCode(int code) {
            // Linear scan of values(); codes are distinct, so the first match is the only one:
            // byCode(3) returns BankCard, while 0 or 6 fall through to null.
            for (CorrDirection corrDirection : CorrDirection.values()) {
                if (corrDirection.getCode() == code) {
                    return corrDirection;
                }
            }
            return null;
        }
    }
}

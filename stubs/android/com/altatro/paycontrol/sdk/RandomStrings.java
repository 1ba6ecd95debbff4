package com.altatro.paycontrol.sdk;

import java.security.SecureRandom;

/**
 * Stand-in for the signing SDK's random string helper (the SDK can't be had here): random hex.
 */
class RandomStrings {
    static String generate(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }
}

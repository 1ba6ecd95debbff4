/*
 * Subtype of CardActionReason for blocking, adding no members.
 */
package com.zalvilix.gosbankmobile.model;

public final class CardBlockingReason extends CardActionReason {
}

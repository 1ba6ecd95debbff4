/*
 * Subtype of CardActionReason for reopening, adding no members.
 */
package com.zalvilix.gosbankmobile.model;

public final class CardReopeningReason extends CardActionReason {
}

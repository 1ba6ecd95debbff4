/*
 * Holds in memory the app's runtime state flags and the set of operations the server permits, as
 * plain fields with setters and getters, with no persistence or synchronization. Nothing is
 * checked or derived: each getter returns the last value set or the field's default. The
 * permission fields start false, so every operation reads as not allowed until its setter runs,
 * while available, visible, active and online start true.
 */
package com.zalvilix.gosbankmobile;

public class StateFlags {

    /**
     * A fresh instance reports these four as true before anything sets them.
     */
    private boolean available = true;
    private boolean visible = true;
    private boolean ready;
    private boolean active = true;
    private boolean online = true;

    private boolean waiting;
    /**
     * Written false explicitly, which equals the default the unmarked booleans here also get.
     */
    private boolean paused = false;
    private boolean pending;

    private boolean locked = false;
    private boolean blocked;
    /**
     * Stored as given by setAttempts, with no range check or counting in this class.
     */
    private int attempts;
    private boolean pinRequired;
    private boolean passwordSet;

    private boolean loggedIn;

    private boolean requested;
    private boolean synced;
    private boolean dirty;
    private boolean refreshed;

    private boolean tracked;
    private boolean pushSent;

    private boolean verified;
    private boolean updated;
    private boolean opened;

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Starts true, so a caller reading it before any update sees the app as active.
     */
    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Starts true, so code reading it before any network update treats the app as online.
     */
    public boolean isOnline() {
        return this.online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isPinRequired() {
        return this.pinRequired;
    }

    public void setPinRequired(boolean pinRequired) {
        this.pinRequired = pinRequired;
    }

    /**
     * locked and blocked are separate fields; setting one never changes the other.
     */
    public boolean isLocked() {
        return this.locked;
    }

    public void setPasswordSet(boolean passwordSet) {
        this.passwordSet = passwordSet;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Independent of locked and of the canBlock permission below.
     */
    public boolean isBlocked() {
        return blocked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setPushSent(boolean pushSent) {
        this.pushSent = pushSent;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    // The server's service permissions, set by MyApplication.applySettings after login.
    private boolean allowSelfblocking;
    private boolean allowCardLocking;
    private boolean allowCardUnlocking;
    private boolean allowReOpenCard;
    private boolean allowOpenCard;
    private boolean allowOpenCredit;
    private boolean allowCloseCredit;
    private boolean allowOpenAccount;
    private boolean allowPayCredit;
    private boolean allowGisZhkhPayment;
    private boolean allowPayTransferCurr;
    private boolean allowOpenDeposit;
    private boolean allowCloseDeposit;
    private boolean allowGisGmpPayment;
    private boolean allowPayP2P;
    private boolean allowMyBill;
    private boolean allowSmsInformUglemet;
    private boolean allowOpenAdditCard;
    private boolean allowOperation;
    private boolean allowPayControlOn;
    private boolean allowPayControlOff;
    private boolean allowPayControlRenew;
    /**
     * Defaults to 0 until setGisZhkhPaymentGroupId runs; the setter stores any int as given.
     */
    private int gisZhkhPaymentGroupId;

    /**
     * The value stored here is what canBlock returns.
     */
    public void setAllowSelfblocking(boolean allow) {
        this.allowSelfblocking = allow;
    }

    /**
     * The value stored here is what isCardBlockingAllowed returns.
     */
    public void setAllowCardLocking(boolean allow) {
        this.allowCardLocking = allow;
    }

    public void setAllowCardUnlocking(boolean allow) {
        this.allowCardUnlocking = allow;
    }

    /**
     * The value stored here is what isCardReopeningAllowed returns.
     */
    public void setAllowReOpenCard(boolean allow) {
        this.allowReOpenCard = allow;
    }

    /**
     * The value stored here is what isCardsEnabled returns.
     */
    public void setAllowOpenCard(boolean allow) {
        this.allowOpenCard = allow;
    }

    /**
     * The value stored here is what isCreditsEnabled returns.
     */
    public void setAllowOpenCredit(boolean allow) {
        this.allowOpenCredit = allow;
    }

    public void setAllowCloseCredit(boolean allow) {
        this.allowCloseCredit = allow;
    }

    public void setAllowOpenAccount(boolean allow) {
        this.allowOpenAccount = allow;
    }

    /**
     * The value stored here is what isCreditPaymentAllowed returns.
     */
    public void setAllowPayCredit(boolean allow) {
        this.allowPayCredit = allow;
    }

    public void setAllowGisZhkhPayment(boolean allow) {
        this.allowGisZhkhPayment = allow;
    }

    /**
     * The value stored here is what isCurrencyTransferAllowed returns.
     */
    public void setAllowPayTransferCurr(boolean allow) {
        this.allowPayTransferCurr = allow;
    }

    /**
     * The value stored here is what isDepositsEnabled returns.
     */
    public void setAllowOpenDeposit(boolean allow) {
        this.allowOpenDeposit = allow;
    }

    public void setAllowCloseDeposit(boolean allow) {
        this.allowCloseDeposit = allow;
    }

    public void setAllowGisGmpPayment(boolean allow) {
        this.allowGisGmpPayment = allow;
    }

    public void setAllowPayP2P(boolean allow) {
        this.allowPayP2P = allow;
    }

    public void setAllowMyBill(boolean allow) {
        this.allowMyBill = allow;
    }

    public void setAllowSmsInformUglemet(boolean allow) {
        this.allowSmsInformUglemet = allow;
    }

    public void setAllowOpenAdditCard(boolean allow) {
        this.allowOpenAdditCard = allow;
    }

    public void setAllowOperation(boolean allow) {
        this.allowOperation = allow;
    }

    public void setAllowPayControlOn(boolean allow) {
        this.allowPayControlOn = allow;
    }

    public void setAllowPayControlOff(boolean allow) {
        this.allowPayControlOff = allow;
    }

    public void setAllowPayControlRenew(boolean allow) {
        this.allowPayControlRenew = allow;
    }

    public void setGisZhkhPaymentGroupId(int groupId) {
        this.gisZhkhPaymentGroupId = groupId;
    }

    /**
     * Reads allowSelfblocking, not allowCardLocking; card locking has its own getter below.
     */
    public boolean canBlock() {
        return allowSelfblocking;
    }

    /**
     * Backed by allowCardLocking alone; allowCardUnlocking is a separate field and does not affect
     * the result.
     */
    public boolean isCardBlockingAllowed() {
        return allowCardLocking;
    }

    /**
     * Backed by allowReOpenCard alone.
     */
    public boolean isCardReopeningAllowed() {
        return allowReOpenCard;
    }

    /**
     * True only when opening a card is allowed; the other card permissions do not count here.
     */
    public boolean isCardsEnabled() {
        return allowOpenCard;
    }

    /**
     * Reflects only allowOpenCredit; allowCloseCredit and allowPayCredit are not consulted.
     */
    public boolean isCreditsEnabled() {
        return allowOpenCredit;
    }

    /**
     * Backed by allowPayCredit alone, independent of whether credits may be opened.
     */
    public boolean isCreditPaymentAllowed() {
        return allowPayCredit;
    }

    /**
     * Backed by allowPayTransferCurr alone.
     */
    public boolean isCurrencyTransferAllowed() {
        return allowPayTransferCurr;
    }

    /**
     * Reflects only allowOpenDeposit; allowCloseDeposit is not consulted.
     */
    public boolean isDepositsEnabled() {
        return allowOpenDeposit;
    }
}

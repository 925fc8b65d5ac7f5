package com.andrognito.pinlockview;

/**
 * Hears the keypad of a PinLockView.
 */
public interface PinLockListener {

    /**
     * The pin reached the set length.
     */
    void onComplete(String pin);

    /**
     * The pin was deleted back to nothing.
     */
    void onEmpty();

    /**
     * A key changed the pin without completing it.
     */
    void onPinChange(int pinLength, String intermediatePin);
}

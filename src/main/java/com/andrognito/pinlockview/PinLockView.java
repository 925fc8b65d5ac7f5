/*
 * Keeps the typed pin as a string that digit keys append to and the delete key trims. After each
 * change it refreshes the attached IndicatorDots and then tells the listener about completion,
 * emptying or the in-between pin. The dots and the listener are both optional and are checked for
 * null.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Keypad of the digits 0-9 and a delete key that builds a pin of a set length and reports it to a
 * PinLockListener, filling the attached IndicatorDots as it goes.
 */
public class PinLockView extends LinearLayout {

    /**
     * Label shown on the delete key.
     */
    private static final String DELETE_TEXT = "Стереть";

    /**
     * Indexed by the digit each button types, so index 0 holds the 0 key.
     */
    private final Button[] digitButtons = new Button[10];
    private final Button deleteButton;

    private String pin = "";
    private int pinLength = 4;
    private IndicatorDots indicatorDots;
    private PinLockListener pinLockListener;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FontManager fontManager = new FontManager(context.getAssets());
        LinearLayout row = null;
        // Rows 1-2-3, 4-5-6, 7-8-9, then 0 and the delete key.
        for (int key = 1; key <= 10; key++) {
            // A new row starts at keys 1, 4, 7 and 10, so the fourth row holds the 0 key and then
            // the delete key.
            if (key % 3 == 1) {
                row = new LinearLayout(context);
                addView(row);
            }
            // Key 10 maps to digit 0; final so the click listener can capture it.
            final int digit = key % 10;
            digitButtons[digit] = addKey(row, String.valueOf(digit), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDigit(digit);
                }
            });
            // Only digit keys get the font; the delete key keeps the default.
            fontManager.setFont(digitButtons[digit]);
        }
        deleteButton = addKey(row, DELETE_TEXT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
            }
        });
    }

    private Button addKey(LinearLayout row, String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        row.addView(button);
        return button;
    }

    private void onDigit(int digit) {
        // Keys pressed once the pin is full are ignored, so a completed pin stays as it is until
        // resetPinLockView or a delete.
        if (pin.length() >= pinLength) {
            return;
        }
        pin = pin + digit;
        updateDots();
        if (pinLockListener != null) {
            // With length 4, typing 1, 2, 3 sends onPinChange for 1, 2 and 3 digits, then 4 sends
            // onComplete with "1234" instead of a fourth onPinChange.
            if (pin.length() == pinLength) {
                pinLockListener.onComplete(pin);
            } else {
                pinLockListener.onPinChange(pin.length(), pin);
            }
        }
    }

    private void onDelete() {
        // Delete on an empty pin does nothing and reports nothing.
        if (pin.isEmpty()) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        updateDots();
        if (pinLockListener != null) {
            if (pin.isEmpty()) {
                pinLockListener.onEmpty();
            } else {
                pinLockListener.onPinChange(pin.length(), pin);
            }
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (indicatorDots != null) {
            indicatorDots.setPinLength(pinLength);
        }
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        // INVISIBLE keeps the key's space in the last row.
        deleteButton.setVisibility(showDeleteButton ? VISIBLE : INVISIBLE);
    }

    public void setTextColor(int textColor) {
        for (Button button : digitButtons) {
            button.setTextColor(textColor);
        }
        deleteButton.setTextColor(textColor);
    }

    /**
     * Rebuilds the dots for the current pin length with all of them empty, whatever has been
     * typed.
     */
    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        indicatorDots.setPinLength(pinLength);
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        this.pinLockListener = pinLockListener;
    }

    /**
     * Clears the typed pin and empties the dots.
     */
    public void resetPinLockView() {
        // The listener is not notified, so onEmpty is not sent here.
        pin = "";
        updateDots();
    }

    /**
     * Shows the dots in the wrong-pin colour until the next key.
     */
    public void updateDotsWrong() {
        if (indicatorDots != null) {
            indicatorDots.setWrong();
        }
    }
}

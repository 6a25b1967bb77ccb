// Stand-in for the parkingwang plate keyboard (com.parkingwang.keyboard): joins a KeyboardView to an InputView; text
// keys fill the selected cell, delete removes the last character; listeners hear each change and the completion.
package com.parkingwang.keyboard;

import android.util.Log;

import com.parkingwang.keyboard.engine.KeyboardEntry;
import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;
import com.parkingwang.keyboard.view.OnKeyboardChangedListener;

import java.util.ArrayList;
import java.util.List;

public class KeyboardInputController {
    private final KeyboardView mKeyboardView;
    private final InputView mInputView;
    private final List<OnInputChangedListener> mListeners = new ArrayList<>();
    private boolean mDebug;

    public KeyboardInputController(KeyboardView keyboardView, InputView inputView) {
        mKeyboardView = keyboardView;
        mInputView = inputView;
        inputView.setOnChangedListener(this::refreshKeyboard);
        keyboardView.addKeyboardChangedListener(new OnKeyboardChangedListener() {
            @Override
            public void onKeyboardChanged(KeyboardEntry keyboard) {
            }

            @Override
            public void onTextKey(String text) {
                mInputView.input(text);
                changed();
            }

            @Override
            public void onDeleteKey() {
                mInputView.delete();
                changed();
            }

            @Override
            public void onConfirmKey() {
            }
        });
        refreshKeyboard();
    }

    public KeyboardInputController setDebugEnabled(boolean debug) {
        mDebug = debug;
        return this;
    }

    public KeyboardInputController addOnInputChangedListener(OnInputChangedListener listener) {
        mListeners.add(listener);
        return this;
    }

    /** Shows number, and tells the listeners; lockNewEnergy keeps the eighth cell on. */
    public void updateNumberLockType(String number, boolean lockNewEnergy) {
        if (lockNewEnergy) mInputView.set8thVisibility(true);
        mInputView.updateNumber(number);
        changed();
    }

    private void refreshKeyboard() {
        mKeyboardView.update(mInputView.getSelectedIndex(), mInputView.getCellCount(), mInputView.getNumber());
    }

    private void changed() {
        String number = mInputView.getNumber();
        boolean completed = mInputView.isCompleted();
        if (mDebug) Log.d("PlateKeyboard", "number=" + number + " completed=" + completed);
        for (OnInputChangedListener l : new ArrayList<>(mListeners)) l.onChanged(number, completed);
        if (completed) {
            for (OnInputChangedListener l : new ArrayList<>(mListeners)) l.onCompleted(number, false);
        }
    }
}

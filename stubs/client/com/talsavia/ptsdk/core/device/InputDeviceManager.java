package com.talsavia.ptsdk.core.device;

import android.view.KeyEvent;

/**
 * Stand-in for the TV SDK core's input manager.
 */
public class InputDeviceManager {
    private static InputDeviceManager instance = new InputDeviceManager();

    public static InputDeviceManager getInstance() {
        return instance;
    }

    /**
     * Maps gamepad buttons to the keys a TV app expects: A to the D-pad centre, B to back and
     * START to menu. Other keys keep their code.
     */
    public int mapKeySmartly(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BUTTON_A:
                return KeyEvent.KEYCODE_DPAD_CENTER;
            case KeyEvent.KEYCODE_BUTTON_B:
                return KeyEvent.KEYCODE_BACK;
            case KeyEvent.KEYCODE_BUTTON_START:
                return KeyEvent.KEYCODE_MENU;
            default:
                return event.getKeyCode();
        }
    }
}

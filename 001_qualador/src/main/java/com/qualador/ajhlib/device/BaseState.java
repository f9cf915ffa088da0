/*
 * Base of every state in UsbStateMachineBase: the machine calls onEnter and onExit as it moves
 * between states and offers each message to processMessage, whose default declines everything.
 */
package com.qualador.ajhlib.device;

import android.os.Message;

/**
 * 状态机中的一个状态
 * Hooks that UsbStateMachineBase calls on its own thread. processMessage returns false when the
 * state does not handle the message, which then goes to the parent state.
 */
public abstract class BaseState {

    /**
     * Called when the machine enters this state; a parent is entered before its children.
     */
    public void onEnter() {
    }

    /**
     * Called when the machine leaves this state; a child is left before its parent.
     */
    public void onExit() {
    }

    public boolean processMessage(Message msg) {
        return false;
    }
}

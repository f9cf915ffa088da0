/*
 * Subclasses register BaseState objects with addState, choose one with setInitialState and call
 * start; callers then post messages through the wrappers, which all feed one Handler. Because
 * dispatch and every hook run on the machine thread, messages are handled one at a time in queue
 * order.
 */
package com.qualador.ajhlib.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分层状态机基类
 * Runs every state hook on one HandlerThread named after the machine. A message goes to the
 * current state first and then up its parent chain until one state returns true. transitionTo only
 * records the destination; the exits and enters run after the current hook returns.
 */
public abstract class UsbStateMachineBase {

    /**
     * obj of the message that start() puts at the front of the queue, so its what never clashes
     * with the subclass's message codes.
     */
    private static final Object START_TOKEN = new Object();

    /**
     * Keyed by the state object itself, so each BaseState instance is registered at most once.
     */
    private final HashMap<BaseState, StateInfo> states = new HashMap<BaseState, StateInfo>();
    private final HandlerThread thread;
    private final Handler handler;

    private StateInfo initialState = null;
    /**
     * The deepest active state. It is null before start, and stays null when no initial state was
     * set; in that case every message is dropped.
     */
    private StateInfo currentState = null;
    /**
     * The pending transition target, set by transitionTo. performTransitions clears it before
     * acting, so a hook that sets it again queues a further transition.
     */
    private BaseState destState = null;

    private static class StateInfo {
        BaseState state;
        StateInfo parent;
        boolean active;
    }

    protected UsbStateMachineBase(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    public final void addState(BaseState state) {
        addState(state, null);
    }

    /**
     * The parent is added first when it is not yet known. Adding a state again changes only its
     * parent.
     */
    public final void addState(BaseState state, BaseState parent) {
        StateInfo parentInfo = null;
        if (parent != null) {
            parentInfo = states.get(parent);
            if (parentInfo == null) {
                addState(parent, null);
                parentInfo = states.get(parent);
            }
        }
        StateInfo info = states.get(state);
        if (info == null) {
            info = new StateInfo();
            info.state = state;
            states.put(state, info);
        }
        info.parent = parentInfo;
    }

    public final void setInitialState(BaseState state) {
        initialState = states.get(state);
    }

    /**
     * Enters the initial state and its parents on the machine thread before any message already
     * queued is processed.
     */
    public void start() {
        // A second call to start queues another start message, which moves the machine back to the
        // initial state, exiting and re-entering it.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(-1, START_TOKEN));
    }

    public final Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    public final void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public final void sendMessageDelayed(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Takes effect once the running hook returns. The last call wins when a hook calls it twice.
     */
    public final void transitionTo(BaseState state) {
        destState = state;
    }

    private void dispatch(Message msg) {
        if (msg.obj == START_TOKEN) {
            if (initialState != null) {
                destState = initialState.state;
            }
        } else {
            StateInfo info = currentState;
            // A state that returns false passes the message to its parent. If every state up to
            // the root declines, the message is dropped without error.
            while (info != null && !info.state.processMessage(msg)) {
                info = info.parent;
            }
        }
        // This runs after start and after every handled message, so a transitionTo made inside
        // processMessage takes effect before the next message is taken from the queue.
        performTransitions();
    }

    /**
     * Exits from the current state up to the first active ancestor of the destination, then
     * enters down to the destination. A transition to the current state exits and re-enters it.
     * Transitions requested inside onExit or onEnter run in turn.
     */
    private void performTransitions() {
        while (destState != null) {
            StateInfo dest = states.get(destState);
            destState = null;
            if (dest == null) {
                break;
            }

            List<StateInfo> toEnter = new ArrayList<StateInfo>();
            StateInfo common = dest;
            // Collects dest and its inactive ancestors. The loop stops at the first active
            // ancestor, which becomes the common point, or at null when the whole chain of dest is
            // inactive.
            do {
                toEnter.add(common);
                common = common.parent;
            } while (common != null && !common.active);

            // Exits upward from the deepest state until the common ancestor is reached; a null
            // common exits every active state. Example: with C under B under A and dest D under A,
            // C and B exit, A stays, and D enters.
            while (currentState != null && currentState != common) {
                currentState.state.onExit();
                currentState.active = false;
                currentState = currentState.parent;
            }

            // Enters from the outermost new state downward, so a parent's onEnter always runs
            // before its child's.
            for (int i = toEnter.size() - 1; i >= 0; i--) {
                StateInfo info = toEnter.get(i);
                info.state.onEnter();
                info.active = true;
            }
            currentState = dest;
        }
    }
}

// Stands in for Gensee's State (publish and record state of the room).
package com.gensee.routine;

public enum State {
    S_STOPPED, S_RUNNING, S_PAUSED
}

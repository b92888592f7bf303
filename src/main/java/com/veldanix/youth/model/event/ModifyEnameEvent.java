package com.veldanix.youth.model.event;

/**
 * Posted after the user's English name was changed and saved.
 */
public class ModifyEnameEvent {
    public final String ename;

    public ModifyEnameEvent(String ename) {
        this.ename = ename;
    }
}

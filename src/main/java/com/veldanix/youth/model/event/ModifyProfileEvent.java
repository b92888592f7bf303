package com.veldanix.youth.model.event;

/**
 * Posted after the user's profile photo was changed and saved.
 */
public class ModifyProfileEvent {
}

package com.veldanix.youth.model.event;

/**
 * Posted when every wrong question of a lesson has been corrected.
 */
public class CorrectCompleteEvent {
}

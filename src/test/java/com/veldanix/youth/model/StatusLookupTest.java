/*
 * Plain JUnit checks of lookups from server codes. ExerciseStatus maps 4, 2 and 0 to FINISH, DOING
 * and PENDING. MessageType maps 1 and 3 to its reminder types and falls back to Other for an
 * unknown code such as 42.
 */
package com.veldanix.youth.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatusLookupTest {

    @Test
    public void exerciseStatusFromServerValue() {
        assertEquals(ExerciseStatus.FINISH, ExerciseStatus.getStatusValue(4));
        assertEquals(ExerciseStatus.DOING, ExerciseStatus.getStatusValue(2));
        assertEquals(ExerciseStatus.PENDING, ExerciseStatus.getStatusValue(0));
    }

    @Test
    public void pushMessageTypeFromCodeFallsBackToOther() {
        assertEquals(MessageType.ExerciesRemind, MessageType.getStatusValue(1));
        assertEquals(MessageType.MomentRemind, MessageType.getStatusValue(3));
        assertEquals(MessageType.Other, MessageType.getStatusValue(42));
    }
}

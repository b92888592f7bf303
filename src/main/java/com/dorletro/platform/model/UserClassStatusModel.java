package com.dorletro.platform.model;

/**
 * A teacher's or assistant's device status and their stream (a CCStream) in a BokeCC room.
 */
public class UserClassStatusModel {

    public String userId;
    public DeviceStatusModel deviceStatusModel;
    public Object object;
}

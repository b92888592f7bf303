package com.dorletro.platform.model;

/**
 * One user's devices: camera and mc hold DeviceStatusEnum codes; chat is the chat gag, draw the pen.
 */
public class DeviceStatusModel {

    public int camera;
    public int mc;
    public boolean chat;
    public boolean draw;
}

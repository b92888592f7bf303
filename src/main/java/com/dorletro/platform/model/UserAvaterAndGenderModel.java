/*
 * Holds a user's photo and SexType code, which GenderEnum.getGenderEnum reads.
 */
package com.dorletro.platform.model;

public class UserAvaterAndGenderModel {

    public Integer SexType;
    public String Photo;
}

/*
 * Pairs an emoji's typed text with its image resource and path.
 */
package com.dorletro.platform.model;

public class EmojiModel {

    public int imgRes;
    public String path;
    public String text;

    public EmojiModel(int imgRes, String path, String text) {
        this.imgRes = imgRes;
        this.path = path;
        this.text = text;
    }
}

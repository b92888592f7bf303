package com.dorletro.platform.decoder.ijkplayer;

/**
 * The classroom's decoder plan for inserted media, registered with PlayerConfig by its class
 * name. The playerbase in use decodes every plan through Android's MediaPlayer, so the plan holds
 * no decoder code of its own.
 */
public class IjkPlayer {
}

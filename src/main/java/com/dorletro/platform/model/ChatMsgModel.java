/*
 * Holds one chat message, filled through ChatMsgModelBuilder, which defaults msgType to TEXT and
 * derives isSelf in build(). The builder writes into a single instance, so each setter overwrites
 * the last value and build() hands back the same object each time. Use one builder per message.
 */
package com.dorletro.platform.model;

import java.util.List;

/**
 * One chat message. userId is the local user, fromId the sender.
 */
public class ChatMsgModel {

    public MessageTypeEnum msgType;
    public String userId;
    public String fromId;
    public String userName;
    public String msg;
    public String time;
    public int pubilc;
    public IdentityEnum identity;
    public String avater;
    public GenderEnum gender;
    /**
     * Users mentioned with @, exactly as passed to the builder; null if us() was never called.
     */
    public List<MsgATUserInfoModel> us;
    /**
     * Set by build(): true only when fromId is non-null and equals userId. For example, userId
     * "42" with fromId "42" gives true, and a null fromId gives false.
     */
    public boolean isSelf;

    public static class ChatMsgModelBuilder {

        /**
         * The one instance build() returns, so setters called after build() also change the
         * message already handed out.
         */
        private final ChatMsgModel model = new ChatMsgModel();

        public ChatMsgModelBuilder() {
            // Every message is text unless msgType() says otherwise.
            model.msgType = MessageTypeEnum.TEXT;
        }

        public ChatMsgModelBuilder msgType(MessageTypeEnum msgType) {
            model.msgType = msgType;
            return this;
        }

        public ChatMsgModelBuilder userId(String userId) {
            model.userId = userId;
            return this;
        }

        public ChatMsgModelBuilder fromId(String fromId) {
            model.fromId = fromId;
            return this;
        }

        public ChatMsgModelBuilder userName(String userName) {
            model.userName = userName;
            return this;
        }

        public ChatMsgModelBuilder msg(String msg) {
            model.msg = msg;
            return this;
        }

        public ChatMsgModelBuilder time(String time) {
            model.time = time;
            return this;
        }

        public ChatMsgModelBuilder pubilc(int pubilc) {
            model.pubilc = pubilc;
            return this;
        }

        public ChatMsgModelBuilder identity(IdentityEnum identity) {
            model.identity = identity;
            return this;
        }

        public ChatMsgModelBuilder avater(String avater) {
            model.avater = avater;
            return this;
        }

        public ChatMsgModelBuilder gender(GenderEnum gender) {
            model.gender = gender;
            return this;
        }

        public ChatMsgModelBuilder us(List<MsgATUserInfoModel> us) {
            model.us = us;
            return this;
        }

        public ChatMsgModel build() {
            // Compared at build time, so userId and fromId must both be set before build().
            // Changing them afterwards leaves isSelf stale.
            model.isSelf = model.fromId != null && model.fromId.equals(model.userId);
            return model;
        }
    }
}

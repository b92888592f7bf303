/*
 * Holds one user of the classroom user list, filled through ClassmateModelBuilder. The builder
 * sets no defaults, so booleans start false and object fields start null. The builder has no
 * setter for weights. ClassmateListSortWeightEnum.getClassmateListSortWeightEnum derives a weight
 * from identity, isSelf, isMic and isHandUp.
 */
package com.dorletro.platform.model;

/**
 * One user in the classroom's user list.
 */
public class ClassmateModel {

    public String userId;
    public String userName;
    public String avater;
    public GenderEnum gender;
    /**
     * For the sort weight, TEACHER or ASSISTANT counts before isSelf, so a teacher viewing their
     * own entry still sorts as TEACHER (1).
     */
    public IdentityEnum identity;
    public boolean isSelf;
    public boolean isDraw;
    public boolean isHandUp;
    /**
     * isMic is checked before isHandUp, so a user on the mic with a raised hand sorts as MIC (4),
     * ahead of HAND_UP (5).
     */
    public boolean isMic;
    public ClassmateListSortWeightEnum weights;

    public static class ClassmateModelBuilder {

        /**
         * build() returns this same instance, so reusing a builder after build() alters models
         * already handed out.
         */
        private final ClassmateModel model = new ClassmateModel();

        public ClassmateModelBuilder userId(String userId) {
            model.userId = userId;
            return this;
        }

        public ClassmateModelBuilder userName(String userName) {
            model.userName = userName;
            return this;
        }

        public ClassmateModelBuilder avater(String avater) {
            model.avater = avater;
            return this;
        }

        public ClassmateModelBuilder gender(GenderEnum gender) {
            model.gender = gender;
            return this;
        }

        public ClassmateModelBuilder identity(IdentityEnum identity) {
            model.identity = identity;
            return this;
        }

        public ClassmateModelBuilder isSelf(boolean isSelf) {
            model.isSelf = isSelf;
            return this;
        }

        public ClassmateModelBuilder isDraw(boolean isDraw) {
            model.isDraw = isDraw;
            return this;
        }

        public ClassmateModelBuilder isHandUp(boolean isHandUp) {
            model.isHandUp = isHandUp;
            return this;
        }

        public ClassmateModelBuilder isMic(boolean isMic) {
            model.isMic = isMic;
            return this;
        }

        public ClassmateModel build() {
            return model;
        }
    }
}

/*
 * Holds one finished-lesson record as plain mutable state: lesson identity and naming, its level
 * and course text, banner and logo strings, class and moment ids, attendance times and status, the
 * student id, an untyped exercise value and a nested teacher record. Every accessor reads or
 * writes its field directly, with no validation, conversion or derived values, so whatever fills
 * the object decides what each value means. Unset int fields read as 0 and unset object fields as
 * null, so callers cannot tell a missing id from a zero one.
 */
package com.veldanix.youth.model.entity.lesson;

public class FinishLesson {

    /**
     * Field names start with a capital letter and keep their exact spelling, including
     * OnlineClscID and Exercies. Any code that maps this class by field name sees these names, not
     * the bean-style property names implied by the accessors.
     */
    private int Id;
    private String Name;
    private String FullName;
    private String CnName;
    private int Index;
    private String Title;
    private int LevelId;
    private String LevelName;
    private String LevelFullName;
    private String LevelCnName;
    private String LevelBanner;
    private String LevelLogo;
    private String CourseCnName;
    private String LessonBanner;
    private String LessonLogo;
    private int MomentId;
    private int OnlineClscID;
    /**
     * Typed as Object, so any value can be stored here; readers must check its type and cast it
     * themselves.
     */
    private Object Exercies;
    private int MetenClassId;
    /**
     * The attendance and creation times are kept as raw strings; nothing here parses or compares
     * them, so any format passes through unchanged.
     */
    private String AttendStartTime;
    private String AttendEndTime;
    private String AttendFullTime;
    private String CreateTime;
    private String Content;
    /**
     * Null until setTeacher is called; callers reading teacher fields must check for null first.
     */
    private TeacherBean Teacher;
    /**
     * A plain int with no range check; the meaning of each value is left to the code that sets and
     * reads it.
     */
    private int AttendStatus;
    private int StudentId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getMomentId() {
        return MomentId;
    }

    public void setMomentId(int momentId) {
        MomentId = momentId;
    }

    public int getOnlineClscID() {
        return OnlineClscID;
    }

    public void setOnlineClscID(int onlineClscID) {
        OnlineClscID = onlineClscID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getCnName() {
        return CnName;
    }

    public void setCnName(String cnName) {
        CnName = cnName;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getLevelId() {
        return LevelId;
    }

    public void setLevelId(int levelId) {
        LevelId = levelId;
    }

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String levelName) {
        LevelName = levelName;
    }

    public String getLevelFullName() {
        return LevelFullName;
    }

    public void setLevelFullName(String levelFullName) {
        LevelFullName = levelFullName;
    }

    public String getLevelCnName() {
        return LevelCnName;
    }

    public void setLevelCnName(String levelCnName) {
        LevelCnName = levelCnName;
    }

    public String getLevelBanner() {
        return LevelBanner;
    }

    public void setLevelBanner(String levelBanner) {
        LevelBanner = levelBanner;
    }

    public String getLevelLogo() {
        return LevelLogo;
    }

    public void setLevelLogo(String levelLogo) {
        LevelLogo = levelLogo;
    }

    public String getCourseCnName() {
        return CourseCnName;
    }

    public void setCourseCnName(String courseCnName) {
        CourseCnName = courseCnName;
    }

    public String getLessonBanner() {
        return LessonBanner;
    }

    public void setLessonBanner(String lessonBanner) {
        LessonBanner = lessonBanner;
    }

    public String getLessonLogo() {
        return LessonLogo;
    }

    public void setLessonLogo(String lessonLogo) {
        LessonLogo = lessonLogo;
    }

    public int getMetenClassId() {
        return MetenClassId;
    }

    public void setMetenClassId(int metenClassId) {
        MetenClassId = metenClassId;
    }

    public String getAttendStartTime() {
        return AttendStartTime;
    }

    public void setAttendStartTime(String attendStartTime) {
        AttendStartTime = attendStartTime;
    }

    public String getAttendEndTime() {
        return AttendEndTime;
    }

    public void setAttendEndTime(String attendEndTime) {
        AttendEndTime = attendEndTime;
    }

    public String getAttendFullTime() {
        return AttendFullTime;
    }

    public void setAttendFullTime(String attendFullTime) {
        AttendFullTime = attendFullTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public TeacherBean getTeacher() {
        return Teacher;
    }

    public void setTeacher(TeacherBean teacher) {
        Teacher = teacher;
    }

    public int getAttendStatus() {
        return AttendStatus;
    }

    public void setAttendStatus(int attendStatus) {
        AttendStatus = attendStatus;
    }

    public int getStudentId() {
        return StudentId;
    }

    public void setStudentId(int studentId) {
        StudentId = studentId;
    }

    /**
     * Returns the stored reference itself, so a mutable value changed through it is changed for
     * this object too.
     */
    public Object getExercies() {
        return Exercies;
    }

    public void setExercies(Object exercies) {
        Exercies = exercies;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * Declared static, so a TeacherBean can be created and filled without any FinishLesson
     * instance; like the outer class, it is a field-for-field holder with no checks.
     */
    public static class TeacherBean {

        /**
         * As in the outer class, these fields start with capitals and stay 0 or null until their
         * setters run.
         */
        private int Id;
        private int BindingId;
        private String CnName;
        private String EnName;
        private int AttendType;
        private String ProfilePhoto;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getBindingId() {
            return BindingId;
        }

        public void setBindingId(int bindingId) {
            BindingId = bindingId;
        }

        public String getCnName() {
            return CnName;
        }

        public void setCnName(String cnName) {
            CnName = cnName;
        }

        public String getEnName() {
            return EnName;
        }

        public void setEnName(String enName) {
            EnName = enName;
        }

        public int getAttendType() {
            return AttendType;
        }

        public void setAttendType(int attendType) {
            AttendType = attendType;
        }

        public String getProfilePhoto() {
            return ProfilePhoto;
        }

        public void setProfilePhoto(String profilePhoto) {
            ProfilePhoto = profilePhoto;
        }
    }
}

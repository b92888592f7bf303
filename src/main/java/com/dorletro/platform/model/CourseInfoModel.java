/*
 * Holds a course response (status code, message and course data) and can flatten the course's word
 * entries into a list of word names.
 */
package com.dorletro.platform.model;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoModel {

        public int code;
        public String msg;
        public DataBean data;

        /**
         * Returns null rather than an empty list when data, its words, or the list contents are
         * missing. Null entries are skipped, but a null wordName is still added; for example,
         * entries [a, null, b] give two names.
         */
        public ArrayList<String> getWords() {
                if (data == null || data.words == null || data.words.size() <= 0) {
                        return null;
                }
                ArrayList<String> wordList = new ArrayList<>();
                for (Words bean : data.words) {
                        if (bean != null) {
                                wordList.add(bean.wordName);
                        }
                }
                return wordList;
        }

        public static class DataBean {

                public int id;
                public String ename;
                public String cname;
                public String esubject;
                public String csubject;
                public String level;
                public String goal;
                public String coverImageUrl;
                public String classType;
                public String introduction;
                public List<String> grammarList;
                public List<String> labelList;
                public List<Words> words;
        }

        public static class Words {

                public int wordId;
                public String wordName;
                public boolean isExistWordBook;
        }
}

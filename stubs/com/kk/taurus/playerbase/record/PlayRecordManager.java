// Stand-in for PlayerBase's PlayRecordManager: remembers where each source stopped, up to a count.
package com.kk.taurus.playerbase.record;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayRecordManager {
    private static RecordConfig sConfig = new RecordConfig.Builder().build();
    private static final LinkedHashMap<String, Integer> sRecords = new LinkedHashMap<String, Integer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > sConfig.mMaxRecordCount;
        }
    };

    public static void setRecordConfig(RecordConfig config) {
        sConfig = config;
    }

    public static synchronized void record(String data, int position) {
        sRecords.put(data, position);
    }

    public static synchronized int getRecord(String data) {
        Integer position = sRecords.get(data);
        return position == null ? 0 : position;
    }

    public static class RecordConfig {
        final int mMaxRecordCount;

        RecordConfig(int maxRecordCount) {
            mMaxRecordCount = maxRecordCount;
        }

        public static class Builder {
            private int mMaxRecordCount = 200;

            public Builder setMaxRecordCount(int maxRecordCount) {
                mMaxRecordCount = maxRecordCount;
                return this;
            }

            public RecordConfig build() {
                return new RecordConfig(mMaxRecordCount);
            }
        }
    }
}

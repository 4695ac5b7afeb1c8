/*
 * Keeps one AttemptRecord per key in a process-wide singleton: recordAttempt creates or increments
 * the record and isLimitReached asks it. Records live only in memory for the life of the process,
 * and nothing removes them.
 */
package app.rn.bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts attempts per key and reports when five of them fall within ten minutes.
 */
public class RetryLimiter {
    public static class AttemptRecord {
        public long firstTime = System.currentTimeMillis();
        public String key;
        public int count;

        public AttemptRecord(String key) {
            this.key = key;
        }

        public void increment() {
            count++;
        }

        public boolean isLimitReached() {
            long diff = System.currentTimeMillis() - this.firstTime;
            // The window is 600,000 ms from firstTime. Once it has passed, count resets to zero
            // before the comparison, so a record with five attempts that is eleven minutes old
            // reports false.
            if (diff > 10 * 60 * 1000) {
                // The ten-minute window has expired: start a new one
                this.count = 0;
                this.firstTime = System.currentTimeMillis();
            }
            return this.count >= 5;
        }
    }

    public Map<String, AttemptRecord> attempts = new HashMap<>();
    public long createdTime = 0;

    public RetryLimiter() {
        this.createdTime = System.currentTimeMillis();
    }

    public static volatile RetryLimiter instance;

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static RetryLimiter getInstance() {
        if (instance == null) {
            synchronized (RetryLimiter.class) {
                if (instance == null) {
                    instance = new RetryLimiter();
                }
            }
        }
        return instance;
    }

    public void recordAttempt(String key) {
        AttemptRecord record = this.attempts.get(key);
        if (record == null) {
            record = new AttemptRecord(key);
            this.attempts.put(key, record);
        }
        record.increment();
    }

    public boolean isLimitReached(String key) {
        AttemptRecord record = this.attempts.get(key);
        if (record == null) {
            // A key that was never recorded counts as having reached the limit.
            return true;
        }
        return record.isLimitReached();
    }
}

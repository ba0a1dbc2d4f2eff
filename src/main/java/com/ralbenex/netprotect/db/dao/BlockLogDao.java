/*
 * Room data-access interface over the filter_log table. It inserts FilterLog rows, pages through
 * them newest first, and totals counts and byte sums per url or per package from a start time
 * onward. Some totals are exposed as LiveData, and rows can be deleted by app, by age or all at
 * once. Start times are epoch milliseconds, as clean() shows by scaling strftime seconds by 1000.
 * DefaultImpls lets callers omit the start time, which becomes 0 so that every row counts.
 */
package com.ralbenex.netprotect.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.ralbenex.netprotect.db.entity.FilterLog;
import com.ralbenex.netprotect.db.traffic.NamedId;
import com.ralbenex.netprotect.db.traffic.TrafficStats;
import com.ralbenex.netprotect.page.appdetail.model.AppBlockItem;

import java.util.List;

@Dao
public interface BlockLogDao {
    /**
     * One TrafficStats per url, holding the earliest start, the latest end and summed byte counts
     * of rows at or after startTime.
     */
    @Query("SELECT url, MIN(start_time) AS startTime, MAX(end_time) AS endTime, SUM(bytes_sent) AS bytesSent, SUM(bytes_receive) AS bytesReceive FROM filter_log WHERE start_time >= :startTime GROUP BY url")
    List<TrafficStats> sumLogList(long startTime);

    @Query("DELETE FROM filter_log")
    void clearLogs();

    /**
     * Paging by key: for the first page pass a value above every stored start_time, such as
     * Long.MAX_VALUE, then pass the oldest start_time already received; id breaks ties in the
     * order.
     */
    @Query("SELECT * FROM filter_log WHERE start_time < :startTime ORDER BY start_time DESC, id DESC LIMIT :limit")
    List<FilterLog> loadLogs(long startTime, int limit);

    /**
     * With no GROUP BY this aggregate yields a single row even when nothing matches, in which case
     * the MIN, MAX and SUM columns are NULL; the package name is aliased to url so TrafficStats
     * can be reused.
     */
    @Query("SELECT package_name AS url, MIN(start_time) AS startTime, MAX(end_time) AS endTime, SUM(bytes_sent) AS bytesSent, SUM(bytes_receive) AS bytesReceive FROM filter_log WHERE package_name = :packageName AND start_time >= :startTime")
    TrafficStats sumLog(String packageName, long startTime);

    @Query("DELETE FROM filter_log WHERE package_name = :packageName")
    void deleteByApp(String packageName);

    @Query("SELECT COUNT(*) FROM filter_log WHERE package_name = :packageName AND start_time >= :startTime")
    long blockCount(String packageName, long startTime);

    /**
     * IFNULL turns the NULL sum of an empty match into 0, so observers get 0 rather than null.
     */
    @Query("SELECT IFNULL(SUM(data_length), 0) FROM filter_log WHERE start_time >= :startTime")
    LiveData<Long> blockDataCountLive(long startTime);

    @Query("SELECT IFNULL(SUM(data_length), 0) FROM filter_log WHERE package_name = :packageName AND start_time >= :startTime")
    LiveData<Long> blockDataCountLiveByApp(String packageName, long startTime);

    @Query("SELECT COUNT(*) FROM filter_log WHERE start_time >= :startTime")
    LiveData<Integer> blockCountLive(long startTime);

    @Insert
    void insertLog(FilterLog log);

    @Query("SELECT COUNT(*) FROM filter_log")
    int totalCount();

    /**
     * Reuses NamedId: the uid column carries the row count and name the package, ordered largest
     * count first.
     */
    @Query("SELECT COUNT(*) AS uid, package_name AS name FROM filter_log WHERE start_time >= :startTime GROUP BY package_name ORDER BY uid DESC")
    List<NamedId> blockCountList(long startTime);

    @Query("SELECT COUNT(*) FROM filter_log WHERE package_name = :packageName AND start_time >= :startTime")
    LiveData<Integer> blockCountLiveByApp(String packageName, long startTime);

    /**
     * Strictly older rows only; a row whose start_time equals end is kept.
     */
    @Query("DELETE FROM filter_log WHERE start_time < :end")
    void deleteBefore(long end);

    /**
     * Drops the logs of more than 30 days ago.
     */
    @Query("DELETE FROM filter_log WHERE start_time < strftime('%s', 'now', '-30 days') * 1000")
    void clean();

    /**
     * Treats insert_date as a day count and multiplies by 86,400,000 ms per day, so day 2 becomes
     * timestamp 172,800,000; one item per day with that day's row count, oldest day first.
     */
    @Query("SELECT insert_date * 86400000 AS timestamp, COUNT(*) AS count FROM filter_log WHERE package_name = :pkgName AND start_time >= :startTime GROUP BY insert_date ORDER BY insert_date")
    List<AppBlockItem> listAppBlocks(String pkgName, long startTime);

    /**
     * Emits the row with the largest id.
     */
    @Query("SELECT * FROM filter_log ORDER BY id DESC LIMIT 1")
    LiveData<FilterLog> latestLog();

    /**
     * Helpers for calls that omit the start time; a set bit in the mask means "use 0".
     */
    final class DefaultImpls {
        /**
         * Bit 2 of mask stands for startTime; for example mask 2 calls blockCount(packageName, 0)
         * and counts every row of that package. A non-null superCall always throws.
         */
        public static long blockCount$default(BlockLogDao dao, String packageName, long startTime, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: blockCount");
            }
            return dao.blockCount(packageName, (mask & 2) != 0 ? 0L : startTime);
        }

        /**
         * Here startTime is the first value parameter, so bit 1 selects the default.
         */
        public static List blockCountList$default(BlockLogDao dao, long startTime, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: blockCountList");
            }
            return dao.blockCountList((mask & 1) != 0 ? 0L : startTime);
        }

        public static LiveData blockCountLive$default(BlockLogDao dao, long startTime, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: blockCountLive");
            }
            return dao.blockCountLive((mask & 1) != 0 ? 0L : startTime);
        }

        /**
         * The overload taking a package routes to blockCountLiveByApp, with bit 2 for startTime.
         */
        public static LiveData blockCountLive$default(BlockLogDao dao, String packageName, long startTime, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: blockCountLive");
            }
            return dao.blockCountLiveByApp(packageName, (mask & 2) != 0 ? 0L : startTime);
        }

        public static LiveData blockDataCountLive$default(BlockLogDao dao, long startTime, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: blockDataCountLive");
            }
            return dao.blockDataCountLive((mask & 1) != 0 ? 0L : startTime);
        }

        /**
         * Routes to blockDataCountLiveByApp; bit 2 set means sum all of the package's rows.
         */
        public static LiveData blockDataCountLive$default(BlockLogDao dao, String packageName, long startTime, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: blockDataCountLive");
            }
            return dao.blockDataCountLiveByApp(packageName, (mask & 2) != 0 ? 0L : startTime);
        }

        public static TrafficStats sumLog$default(BlockLogDao dao, String packageName, long startTime, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sumLog");
            }
            return dao.sumLog(packageName, (mask & 2) != 0 ? 0L : startTime);
        }

        /**
         * The overload without a package routes to sumLogList, grouping every url when bit 1 is
         * set.
         */
        public static List sumLog$default(BlockLogDao dao, long startTime, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sumLog");
            }
            return dao.sumLogList((mask & 1) != 0 ? 0L : startTime);
        }
    }
}

/*
 * Checks the filter-log DAO and FilterLogSaver against a real Room database under Robolectric.
 * Each test initialises AppContext with a plain Application and creates the database, then writes
 * rows directly or through the saver. It then reads counts, sums, pages and per-day bars, with
 * queries run off the main thread through background. LiveData queries are read through await.
 */
package com.ralbenex.netprotect.db

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.ralbenex.netblocker.model.Packet
import com.ralbenex.netprotect.await
import com.ralbenex.netprotect.background
import com.ralbenex.netprotect.db.dao.BlockLogDao
import com.ralbenex.netprotect.db.entity.FilterLog
import com.ralbenex.netprotect.waitFor
import lib.common.app.AppContext
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilterLogDbTest {

    private lateinit var dao: BlockLogDao

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        AppDataBase.createDatabase()
        dao = AppDataBase.getDatabase().getFilterLogDao()
    }

    /**
     * Every helper row is a block (dispatch type 1) of 100 bytes, which the data sums below count
     * on: two rows give 200.
     */
    private fun log(pkg: String, time: Long, url: String = "ads.example.com") =
        FilterLog(dispatchType = 1, url = url, packageName = pkg, startTime = time, endTime = time, dataLength = 100)

    @Test
    fun savedBlocksFeedTheHomeAndAppCounts() {
        val now = System.currentTimeMillis()
        FilterLogSaver.save(Packet("ads.example.com", 1000, now, "com.app.a"), 1)
        FilterLogSaver.save(Packet("track.example.com", 1001, now, "com.app.a"), 1)
        FilterLogSaver.save(Packet("ads.example.com", 1002, now, "com.app.b"), 1)
        // Only blocked packets (dispatch type 1) are stored.
        FilterLogSaver.save(Packet("ok.example.com", 1003, now, "com.app.b"), 0)
        // Saving is asynchronous, so the count is polled before any assertions.
        waitFor { background { dao.totalCount() } == 3 }

        assertEquals(3, background { dao.totalCount() })
        assertEquals(3, dao.blockCountLive(0L).await())
        val data = dao.blockDataCountLive(0L).await()
        // Each saved block counts for between 20480 and 40960 bytes, so three give 61440 to
        // 122880.
        assertTrue(data in 3 * 20480L..3 * 40960L)
        assertEquals(2L, background { dao.blockCount("com.app.a", 0L) })
        assertEquals(1, dao.blockCountLiveByApp("com.app.b", 0L).await())
        assertEquals("com.app.a", background { dao.sumLog("com.app.a", 0L) }.url)

        // One bar for today, dated at today's start.
        val bars = background { dao.listAppBlocks("com.app.a", 0L) }
        assertEquals(1, bars.size)
        assertEquals(2, bars[0].count)
        // The bar's timestamp is read in UTC and must fall on today's date.
        assertEquals(LocalDate.now(), LocalDate(bars[0].timestamp, org.joda.time.DateTimeZone.UTC))
    }

    @Test
    fun countsKeepToTheirAppAndTimeWindow() {
        val today = DateTime().withTimeAtStartOfDay().millis
        background {
            // Stamped an hour before today's start, so every count taken from today leaves it out.
            dao.insertLog(log("com.app.a", today - 3_600_000))
            dao.insertLog(log("com.app.a", today + 1_000))
            dao.insertLog(log("com.app.b", today + 2_000, "other.example.com"))
        }
        assertEquals("other.example.com", dao.latestLog().await().url)
        assertEquals(2, dao.blockCountLive(today).await())
        assertEquals(1, dao.blockCountLiveByApp("com.app.a", today).await())
        assertEquals(200L, dao.blockDataCountLive(today).await())
        assertEquals(100L, dao.blockDataCountLiveByApp("com.app.a", today).await())
        // An app with no rows sums to 0, not null.
        assertEquals(0L, dao.blockDataCountLiveByApp("com.app.none", 0L).await())

        val perApp = background { dao.blockCountList(0L) }
        // Rows come per package, in this order, with each package's count held in the uid field.
        assertEquals(listOf("com.app.a" to 2L, "com.app.b" to 1L), perApp.map { it.name to it.uid })
        val perUrl = background { dao.sumLogList(today) }.associateBy { it.url }
        assertEquals(setOf("ads.example.com", "other.example.com"), perUrl.keys)
    }

    @Test
    fun logsPageNewestFirstBeforeATime() {
        background { (1..5).forEach { dao.insertLog(log("com.app.a", it * 1000L, "h$it")) } }
        val first = background { dao.loadLogs(Long.MAX_VALUE, 2) }
        assertEquals(listOf("h5", "h4"), first.map { it.url })
        // Passing the oldest startTime shown (4000) returns only older rows, so the time bound is
        // exclusive and pages do not overlap.
        val next = background { dao.loadLogs(first.last().startTime, 2) }
        assertEquals(listOf("h3", "h2"), next.map { it.url })
    }

    @Test
    fun cleanUpDropsOldLogsAndAppLogs() {
        val now = System.currentTimeMillis()
        background {
            // Of the two rows for com.app.a, clean drops the 31-day-old one and keeps the
            // 29-day-old one, leaving 2 rows with com.app.b's.
            dao.insertLog(log("com.app.a", now - 31L * 86_400_000))
            dao.insertLog(log("com.app.a", now - 29L * 86_400_000))
            dao.insertLog(log("com.app.b", now))
            dao.clean()
        }
        assertEquals(2, background { dao.totalCount() })
        background { dao.deleteByApp("com.app.b") }
        assertEquals(0L, background { dao.blockCount("com.app.b", 0L) })
        // After com.app.b is removed, only the 29-day-old row is left, and it falls before now.
        background { dao.deleteBefore(now) }
        assertEquals(0, background { dao.totalCount() })
    }
}

/*
 * Checks two local SQLite stores through the application context Robolectric supplies: the
 * badge-count table keyed by an id, and the mute table keyed by user id and group. Each test takes
 * one store through write, read, update and delete in that order, because each step reads what the
 * step before it wrote.
 */
package com.obderel.flteacher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obderel.flteacher.activity.bean.DrumStatisticsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The badge counts and the group-chat mute timers kept in the app's SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

	/**
	 * Builds a row with the id first and then three counts, in the order notices, homework, leave.
	 */
	private static DrumStatisticsBean counts(int id, int notices, int homework, int leave) {
		DrumStatisticsBean bean = new DrumStatisticsBean();
		bean.setDs_id(id);
		bean.setNOTICENUM(notices);
		bean.setHOMEWORKNUM(homework);
		bean.setLEAVENUM(leave);
		return bean;
	}

	@Test
	public void badgeCountsAreSavedUpdatedAndDeleted() {
		DrumStatisticsDB db = new DrumStatisticsDB(RuntimeEnvironment.getApplication());
		db.save(counts(2, 3, 1, 0));
		// A second save under the same id leaves the first row in place, so the notice count stays
		// at 3 and not 9.
		db.save(counts(2, 9, 9, 9));
		assertEquals(3, db.select(2).getNOTICENUM());

		db.update(counts(2, 0, 5, 1));
		DrumStatisticsBean row = db.select(2);
		assertEquals(0, row.getNOTICENUM());
		assertEquals(5, row.getHOMEWORKNUM());
		assertEquals(1, row.getLEAVENUM());

		db.delete(2);
		assertNull(db.select(2));
	}

	@Test
	public void aMuteHoldsOnlyInItsGroupAndForItsLength() {
		BannedManagementDb db = new BannedManagementDb(RuntimeEnvironment.getApplication());
		// Mutes user 1001 in group "42" for 600. setBanned then answers for that exact user and
		// group pair, so the same user in group "43" and another user in group "42" both get
		// false.
		db.nsert(1001, "42", 600);
		assertTrue(db.setBanned(1001, "42"));
		assertFalse(db.setBanned(1001, "43"));
		assertFalse(db.setBanned(1002, "42"));

		// Updating the length to 0 ends the mute at once, and the next check returns false.
		db.update(1001, "42", 0);
		assertFalse(db.setBanned(1001, "42"));
		db.delete(1001);
		assertNull(db.query(1001));
	}
}

/*
 * Stores and queries channel alarm messages in a local ORMLite table, filtered by device, channel
 * and an optional product id. Time filters compare alarmTimeStr as strings in yyyy-MM-dd HH:mm:ss
 * form, which sorts in time order. addMessages inserts a batch and then flags the newest message
 * of the first model's day: 3 when it is that day's only message, 2 otherwise. queryMergedMessages
 * reads these flags back. findLatestAlarm picks the newest flag-2 or flag-3 row; a flag-3 row is
 * returned alone, otherwise the rows between the newest flag-1 row and that latest row come back.
 * An empty productId drops the product filter in each method that takes one, and most methods only
 * print SQL errors, returning null, false or an empty result.
 */
package app.alarm.cache.picdb;

import android.content.Context;
import android.text.TextUtils;

import app.fileutil.DateUtils;
import app.db.base.BaseDao;
import app.ui.base.log.AppLogger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellaza.pad.db.table.ChannelAlarmMessage;
import com.tellaza.pad.playback.bean.Detect;
import com.tellaza.push.saas.entity.UniMessageInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Inherits insert and the dbHelper field from BaseDao; every query names its columns as strings,
 * so renaming a ChannelAlarmMessage column means updating these literals.
 */
public class AlarmMessageDao extends BaseDao<ChannelAlarmMessage> {
	public AlarmMessageDao(Context context) {
		super(context);
	}

	@Override
	public Dao<ChannelAlarmMessage, Integer> getDao() throws SQLException {
		return dbHelper.getDao(ChannelAlarmMessage.class);
	}

	public final boolean addMessage(ChannelAlarmMessage model) {
		// Starts at -1 so an insert that throws reports false; any value returned by insert
		// without throwing counts as success.
		int id = -1;
		try {
			id = insert(model);
		} catch (Exception e) {
			AppLogger.instance.log("addMessage:title=%s,alarmId=%s,alarmTime=%s", model.getTitle(), model.getAlarmId(), model.getAlarmTimeStr());
			e.printStackTrace();
		}
		return id != -1;
	}

	public boolean addMessages(List<ChannelAlarmMessage> models) {
		// Stays true only if every insert succeeded; a failed insert does not stop the loop, so
		// later models are still written.
		boolean isSuc = true;
		for (ChannelAlarmMessage model:models){
			if (!addMessage(model)){
				isSuc = false;
			}
		}

		// Mark the latest message of that day: 3 if it is the only one, else 2
		ChannelAlarmMessage alarmMsg = models.get(0);
		// The day window comes from the first model only, so a batch spanning several days marks
		// just that day; an empty list fails at models.get(0) with IndexOutOfBoundsException.
		Calendar calcul = Calendar.getInstance();
		calcul.setTime(DateUtils.parseDate(alarmMsg.getAlarmTimeStr(), "yyyy-MM-dd HH:mm:ss"));
		// Example: an alarm at 14:05:30 gives a window from 00:00:00 to 23:59:59 of the same date,
		// and both ends are formatted back to the stored string form for an inclusive range query.
		calcul.set(calcul.get(Calendar.YEAR), calcul.get(Calendar.MONTH), calcul.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		Date stat = calcul.getTime();
		calcul.set(calcul.get(Calendar.YEAR), calcul.get(Calendar.MONTH), calcul.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		Date end = calcul.getTime();
		String statStr = DateUtils.formatDate(stat, "yyyy-MM-dd HH:mm:ss");
		String endStr = DateUtils.formatDate(end, "yyyy-MM-dd HH:mm:ss");
		// Rows come back newest first, so index 0 is the day's latest message, including rows
		// stored before this batch; a null result from a failed query skips the marking.
		List<ChannelAlarmMessage> messages = queryMessagesInRange(alarmMsg.getAlarmProductId(), alarmMsg.getAlarmDeviceId(), String.valueOf(alarmMsg.getAlarmChannelId()), statStr, endStr);
		if (messages != null && !messages.isEmpty()){
			// Example: a day holding four messages flags its newest one 2, a day holding one flags
			// it 3; the flag is set on the object and then written to the row by message id.
			if (messages.size() == 1){
				messages.get(0).setQueryFlag(3);
			} else {
				messages.get(0).setQueryFlag(2);
			}
			updateQueryFlag(messages.get(0).getAlarmMessageId(), messages.get(0).getQueryFlag());
		}

		// Reflects the inserts only; the outcome of the flag update is not checked.
		return isSuc;
	}

	/**
	 * Deletes every row of the device and channel, narrowed to one product when productId is
	 * non-empty; returns false only on SQLException.
	 */
	public boolean deleteMessages(String productId, String deviceId, String channelId) {
		try {
			DeleteBuilder<ChannelAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
			Where<ChannelAlarmMessage, Integer> where = deleteBuilder.where();
			where.eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId);
			if (!TextUtils.isEmpty(productId))
				where.and().eq("alarmProductId", productId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Same filters as deleteMessages plus the message id, so only rows carrying that id on the
	 * channel are removed.
	 */
	public boolean deleteMessage(String productId, String deviceId, String channelId, long messageId) {
		try {
			DeleteBuilder<ChannelAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
			Where<ChannelAlarmMessage, Integer> where = deleteBuilder.where();
			where.eq("alarmDeviceId", deviceId);
			if (!TextUtils.isEmpty(productId))
				where.and().eq("alarmProductId", productId == null ? "" : productId);
			where.and().eq("alarmChannelId", channelId).and().eq("alarmMessageId", messageId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Bounds are inclusive and compared as strings, so min and max must use the stored yyyy-MM-dd
	 * HH:mm:ss form; failures are only printed and the caller gets no signal.
	 */
	public void deleteMessagesInRange(String productId, String deviceId, String channelId, String min, String max) {
		try {
			DeleteBuilder<ChannelAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
			Where<ChannelAlarmMessage, Integer> where = deleteBuilder.where();
			where.eq("alarmDeviceId", deviceId);
			if (!TextUtils.isEmpty(productId)) {
				where.and().eq("alarmProductId", productId);
			}
			where.and().eq("alarmChannelId", channelId).and().ge("alarmTimeStr", min).and().le("alarmTimeStr", max);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the row with the given flag inside the inclusive range that has the greatest
	 * alarmTimeStr, or null when none match or the query throws.
	 */
	public final ChannelAlarmMessage findFirstByQueryFlag(String productId, String deviceId, String channelId, String timeMin, String timeMax, int queryFlag) {
		try {
			QueryBuilder<ChannelAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
			Where<ChannelAlarmMessage, Integer> where = queryBuilder.where();
			where.eq("alarmDeviceId", deviceId);
			if (!TextUtils.isEmpty(productId)) {
				where.and().eq("alarmProductId", productId);
			}
			where.and().eq("alarmChannelId", channelId).and().eq("alarmQueryFlag", queryFlag).and().ge("alarmTimeStr", timeMin).and().le("alarmTimeStr", timeMax);
			queryBuilder.orderBy("alarmTimeStr", false);
			queryBuilder.limit(1L);
			List<ChannelAlarmMessage> channelAlarmMessages = queryBuilder.query();
			if (channelAlarmMessages != null && channelAlarmMessages.size() > 0) {
				return channelAlarmMessages.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the newest row in the range whose flag is 2 or 3, or null. ORMLite's and(...) and
	 * or(...) with clause arguments combine the clauses pushed by the eq, ge and le calls inside
	 * them, giving (flag 2 AND filters) OR (flag 3 AND filters).
	 */
	public ChannelAlarmMessage findLatestAlarm(String productId, String deviceId, String channelId, String timeMin, String timeMax) {
		try {
			QueryBuilder<ChannelAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
			Where<ChannelAlarmMessage, Integer> where = queryBuilder.where();
			// With a productId both arms also match the product; otherwise rows of any product for
			// the device and channel qualify.
			if (!TextUtils.isEmpty(productId)) {
				where.or(
						where.and(
								where.eq("alarmQueryFlag",2),
								where.eq("alarmDeviceId", deviceId),  where.eq("alarmProductId", productId),
								where.eq("alarmChannelId", channelId),where.ge("alarmTimeStr",timeMin),
								where.le("alarmTimeStr",timeMax)
						),
						where.and(
								where.eq("alarmQueryFlag", 3),
								where.eq("alarmDeviceId", deviceId),   where.eq("alarmChannelId", channelId),
								where.eq("alarmProductId", productId),where.ge("alarmTimeStr",timeMin),
								where.le("alarmTimeStr",timeMax)
						)
				);
			} else {
				where.or(
						where.and(
								where.eq("alarmQueryFlag",2),
								where.eq("alarmDeviceId", deviceId), where.eq("alarmChannelId", channelId),
								where.ge("alarmTimeStr",timeMin),where.le("alarmTimeStr",timeMax)
						),
						where.and(where.eq("alarmQueryFlag", 3),
								where.eq("alarmDeviceId", deviceId), where.eq("alarmChannelId", channelId),
								where.ge("alarmTimeStr",timeMin),where.le("alarmTimeStr",timeMax)
						)
				);
			}
			queryBuilder.orderBy("alarmTimeStr", false);
			queryBuilder.limit(1L);
			List<ChannelAlarmMessage> channelAlarmMessages = queryBuilder.query();
			if (channelAlarmMessages != null && channelAlarmMessages.size() > 0) {
				return channelAlarmMessages.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Example: if the latest flag-2 row is at 18:00 and the newest flag-1 row is at 09:00, every
	 * row of the channel from 09:00 to 18:00 inclusive is returned newest first; with no flag-1
	 * row the whole timeMin to timeMax range is returned instead.
	 */
	public List<ChannelAlarmMessage> queryMergedMessages(String productId,String deviceId, String channelId, String timeMin, String timeMax) {
		List<ChannelAlarmMessage> results = new ArrayList<>();
		try {
			ChannelAlarmMessage latestMessage = findLatestAlarm(productId, deviceId, channelId, timeMin, timeMax);

			// With no flag-2 or flag-3 row in range the list stays empty, even if rows with other
			// flags exist.
			if (latestMessage == null) {
				return results;
			}

			// Flag 3 marks a message that was alone on its day, so it is returned by itself
			// without a range query.
			if (latestMessage.getQueryFlag() == 3) {
				results.add(latestMessage);
				return results;
			}

			ChannelAlarmMessage firstMessage = findFirstByQueryFlag(productId, deviceId, channelId, timeMin, timeMax, 1);
			QueryBuilder<ChannelAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();

			if (firstMessage != null) {
				Where<ChannelAlarmMessage, Integer> where = queryBuilder.where();
				where.eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId).and().le("alarmTimeStr", latestMessage.getAlarmTimeStr()).and().ge("alarmTimeStr", firstMessage.getAlarmTimeStr());
				if (!TextUtils.isEmpty(productId)) {
					where.and().eq("alarmProductId", productId);
				}
			} else {
				Where<ChannelAlarmMessage, Integer> where = queryBuilder.where();
				where.eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId).and().le("alarmTimeStr", timeMax).and().ge("alarmTimeStr", timeMin);
				if (!TextUtils.isEmpty(productId)) {
					where.and().eq("alarmProductId", productId);
				}
			}
			queryBuilder.orderBy("alarmTimeStr", false);
			// If any query throws, the empty list created at the start is returned.
			results = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Returns the first row with this message id, or null when none exists or the query throws.
	 */
	public ChannelAlarmMessage findMessageById(long messageId) {
		try {
			QueryBuilder<ChannelAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
			queryBuilder.where().eq("alarmMessageId", messageId);
			List<ChannelAlarmMessage> channelAlarmMessages = queryBuilder.query();
			if (channelAlarmMessages != null && channelAlarmMessages.size() > 0) {
				return channelAlarmMessages.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns rows newest first, or null rather than an empty list when the query throws, so
	 * callers must check for null as addMessages does.
	 */
	public List<ChannelAlarmMessage> queryMessagesInRange(String productId, String deviceId, String channelId, String min, String max) {
		List<ChannelAlarmMessage> result = null;
		try {
			QueryBuilder<ChannelAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
			Where<ChannelAlarmMessage, Integer> where = queryBuilder.where();
			where.eq("alarmDeviceId", deviceId);
			if (!TextUtils.isEmpty(productId)) {
				where.and().eq("alarmProductId", productId);
			}
			where.and().eq("alarmChannelId", channelId).and().ge("alarmTimeStr", min).and().le("alarmTimeStr", max);
			queryBuilder.orderBy("alarmTimeStr", false);
			result = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void markAsRead(long messageId) {
		try {
			UpdateBuilder<ChannelAlarmMessage, Integer> updateBuilder = getDao().updateBuilder();
			updateBuilder.where().eq("alarmMessageId", messageId);
			// Stores the enum's ordinal, so the saved value depends on the declaration order of
			// UniMessageInfo.ReadType.
			updateBuilder.updateColumnValue("checked", UniMessageInfo.ReadType.Readed.ordinal());
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true even when the update throws; a failure only shows in the printed stack trace.
	 */
	public boolean updateQueryFlag(long messageId, int queryFlag) {
		try {
			UpdateBuilder<ChannelAlarmMessage, Integer> updateBuilder = getDao().updateBuilder();
			updateBuilder.where().eq("alarmMessageId", messageId);
			updateBuilder.updateColumnValue("alarmQueryFlag", queryFlag);
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Merges one detection result into the message's detects JSON list: the entry whose type
	 * equals detectCode gets the new result, otherwise a new entry is appended, and the list is
	 * written back to the detect column. An unknown messageId does nothing.
	 */
	public void updateDetect(long messageId, String detectCode, String detectResult) {
		ChannelAlarmMessage channelAlarmMessage = findMessageById(messageId);
		if (channelAlarmMessage == null) {
			return;
		}
		Gson gson = new Gson();
		// Parsing sits outside the try, so malformed JSON throws to the caller; Gson returns null
		// for a null string, and the loop below would then throw.
		List<Detect> detects = gson.fromJson(channelAlarmMessage.getDetects(), new TypeToken<List<Detect>>() {
		}.getType());
		boolean isFind = false;
		for (Detect detect : detects) {
			// detectCode must be non-null; the break means only the first entry with a matching
			// type is changed.
			if (detectCode.equals(detect.type)) {
				isFind = true;
				detect.result = detectResult;
				break;
			}
		}
		if (!isFind) {
			Detect detect = new Detect();
			detect.type = detectCode;
			detect.result = detectResult;
			detects.add(detect);
		}
		String jsonDetects = gson.toJson(detects);
		try {
			UpdateBuilder<ChannelAlarmMessage, Integer> updateBuilder = getDao().updateBuilder();
			updateBuilder.where().eq("alarmMessageId", messageId);
			updateBuilder.updateColumnValue("detect", jsonDetects);
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

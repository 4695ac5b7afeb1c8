/*
 * Maps alarm responses and channel abilities into data for an alarm list and its type filter. Each
 * alarm in a response becomes one UniAlarmMessageInfo, and its label type can then be reduced to a
 * short type name through a chain of string predicates. A channel's ability names decide which
 * event-type filter options exist and whether the channel has any alarm capability at all.
 * dayRange supplies the formatted start and end of one day. No state is kept between calls, and
 * every method is reached through the static companion instance.
 */
package fenreren.playback.util;

import android.content.Context;
import android.text.TextUtils;

import app.fileutil.DateUtils;
import app.fileutil.Logger;

import com.common.view.R$string;
import com.tellaza.pad.base.R$mipmap;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.iot.response.IOTGetAlarmMessageResponse;
import com.tellaza.pad.playback.bean.CommonData;
import com.tellaza.pad.playback.bean.Detect;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.text.StringsKt__StringsKt;

public final class AlarmMessageConverter {

  /**
   * This is the single shared instance through which callers reach every method below.
   */
  public static final Companion companion = new Companion(null);

  public static final class Companion {
    public Companion() {
    }

    /**
     * Delegates to the no-argument constructor and ignores the marker argument.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Returns a new list that is empty when the response or its alarms are null, and otherwise
     * holds one element per alarm in the same order. The time is stored twice: once as parsed
     * milliseconds and once as a string reformatted by DateUtils.
     */
    public final List<UniAlarmMessageInfo> toUniAlarmMessages(IOTGetAlarmMessageResponse response) {
      List<UniAlarmMessageInfo> messageList = new ArrayList<>();
      if (response != null && response.alarms != null) {
        for (IOTGetAlarmMessageResponse.IOTMessageInfo messageInfo : response.alarms) {
          UniAlarmMessageInfo element = new UniAlarmMessageInfo();
          element.setId(messageInfo.alarmId);
          element.setAlarmMessageType(messageInfo.type);
          element.setPicurlArray(messageInfo.picUrl);
          element.setThumbUrl(messageInfo.thumbUrl);
          element.setHasLinkage(messageInfo.hasLinkage);
          element.setToken(messageInfo.token);
          element.setTime(DateUtils.parseTimestampMillis(messageInfo.time));
          element.setTimeStr(DateUtils.compactToStandard(messageInfo.time));
          element.setRemark(messageInfo.remark);
          element.setTitle(messageInfo.title);
          element.setLrecordStopTime(messageInfo.lrecordStopTime);

          // A null detect array still leaves an empty, non-null detects list on the element. Each
          // type is turned into its string form, so a numeric 3 becomes "3".
          List<Detect> detects = new ArrayList<>();
          if (messageInfo.detect != null) {
            for (IOTGetAlarmMessageResponse.DetectInfo detect : messageInfo.detect) {
              Detect d = new Detect();
              d.type = String.valueOf(detect.type);
              d.result = detect.result;
              detects.add(d);
            }
          }

          // The ref is set only when refId is non-empty, and it must then be a decimal integer.
          // "12" gives 12, but "a1" makes Integer.parseInt throw NumberFormatException, which ends
          // the whole conversion.
          if (!TextUtils.isEmpty(messageInfo.refId)) {
            String ref = messageInfo.refId;
            Intrinsics.d(ref, "messageInfo.refId");
            element.setRef(Integer.parseInt(ref));
          }
          element.setSkipUrl(messageInfo.skipUrl);
          // A missing skip object leaves both viewAction and action null, while skipUrl is copied
          // as it is either way.
          element.setViewAction(messageInfo.skip != null ? messageInfo.skip.view : null);
          element.setAction(messageInfo.skip != null ? messageInfo.skip.action : null);
          element.setDetects(detects);
          element.setSubType(messageInfo.subType);
          element.setLabelType(messageInfo.labelType);
          Logger.debug("33084", " element.labelType = " + messageInfo.labelType);

          messageList.add(element);
        }
      }
      return messageList;
    }

    /**
     * The checks run in this fixed order and the first predicate that returns true picks the name,
     * so a label that satisfies two of them gets the earlier one. If none matches, the result is
     * "other".
     */
    public final String toAlarmTypeName(String labelType) {
      Intrinsics.e(labelType, "labelType");
      if (isAbSoundAlarm(labelType)) {
        return "abSoundAlarm";
      }
      if (isFaceAlarm(labelType)) {
        return "faceAlarm";
      }
      if (isHumanAlarm(labelType)) {
        return "humanAlarm";
      }
      if (isCarAlarm(labelType)) {
        return "carAlarm";
      }
      if (isPetAlarm(labelType)) {
        return "petAlarm";
      }
      if (isMotionAlarm(labelType)) {
        return "motionAlarm";
      }
      if (isCryingAlarm(labelType)) {
        return "cryingAlarm";
      }
      if (isCallAlarm(labelType)) {
        return "callAlarm";
      }
      if (isPackageAlarm(labelType)) {
        return "packageAlarm";
      }
      return "other";
    }

    /**
     * Returns the start and end of the given date's day as two yyyy-MM-dd HH:mm:ss strings in the
     * default time zone, using today when the date is null. A date at 14:30 gives that day at
     * 00:00:00 and at 23:59:59. set does not clear milliseconds, but the format drops them.
     */
    public final String[] dayRange(Date date) {
      Calendar calendar = Calendar.getInstance();
      if (date != null) {
        Intrinsics.d(calendar, "calendar");
        calendar.setTime(date);
      }

      calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
      Intrinsics.d(calendar, "calendar");
      Date st = calendar.getTime();
      // This second set reuses the same calendar, so the start Date has to be taken before this
      // line runs.
      calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
      Date et = calendar.getTime();
      return new String[]{DateUtils.formatDate(st, "yyyy-MM-dd HH:mm:ss"), DateUtils.formatDate(et, "yyyy-MM-dd HH:mm:ss")};
    }

    /**
     * Returns the event-type options for a filter list, each tagged with a LabelType name. "All"
     * always comes first, pre-selected and with icon 0. The rest follow in a fixed order (person,
     * vehicle, pet, motion, face, abnormal sound, crying, call, package), and each is added only
     * when one of its abilities is present.
     */
    public final ArrayList<CommonData<?>> buildFilterOptions(LCMediaChannel mediaChannel, Context context) {
      Intrinsics.e(mediaChannel, "mediaChannel");
      Intrinsics.e(context, "context");
      ArrayList<CommonData<?>> datas = new ArrayList<>();
      String string2 = context.getString(R$string.play_module_event_type_all);
      Intrinsics.d(string2, "context.getString(com.co…ay_module_event_type_all)");
      CommonData<?> commonData3 = new CommonData(string2, 0, R$mipmap.checkbox_small_seleted_n, UniAlarmMessageInfo.LabelType.allAlarm.name());
      commonData3.setSelect(true);
      datas.add(commonData3);

      // Person appears for any person-detection ability, or when TimingGraphics is present with
      // P_AIAlarm or P_StrangerAlarm. P_AIAlarm alone does not add it.
      boolean showPerson = mediaChannel.getChannelRefs().hasAbility("HeaderDetect") || mediaChannel.getChannelRefs().hasAbility("aiHuman") || mediaChannel.getChannelRefs().hasAbility("P_VideoMotionSMD") || mediaChannel.getChannelRefs().hasAbility("smdHuman") || mediaChannel.getChannelRefs().hasAbility("crHuman") || mediaChannel.getChannelRefs().hasAbility("clHuam");
      boolean showAIAlarm = mediaChannel.getChannelRefs().hasAbility("TimingGraphics") && mediaChannel.getChannelRefs().hasAbility("P_AIAlarm");
      boolean showStrangerAlarm = mediaChannel.getChannelRefs().hasAbility("TimingGraphics") && mediaChannel.getChannelRefs().hasAbility("P_StrangerAlarm");


      if (showPerson || showAIAlarm || showStrangerAlarm) {
        String string6 = context.getString(R$string.play_module_event_type_person);
        Intrinsics.d(string6, "context.getString(com.co…module_event_type_person)");
        CommonData<?> commonData7 = new CommonData(string6, R$mipmap.message_icon_type_person, R$mipmap.checkbox_small_seleted_n, UniAlarmMessageInfo.LabelType.humanAlarm.name());
        datas.add(commonData7);
      }
      // P_AIAlarm alone is enough for vehicle, and also for pet and package below, so a channel
      // with only that ability yields all, vehicle, pet and package. P_VideoMotionSMD adds both
      // person and vehicle.
      if (mediaChannel.getChannelRefs().hasAbility("aiCar") || mediaChannel.getChannelRefs().hasAbility("P_VideoMotionSMD") || mediaChannel.getChannelRefs().hasAbility("crCar") || mediaChannel.getChannelRefs().hasAbility("clCar") || mediaChannel.getChannelRefs().hasAbility("P_AIAlarm")) {
        String string = context.getString(R$string.play_module_event_type_vehicle);
        Intrinsics.d(string, "context.getString(com.co…odule_event_type_vehicle)");
        CommonData<?> commonData = new CommonData(string, R$mipmap.message_icon_type_vehicle, R$mipmap.checkbox_small_seleted_n, UniAlarmMessageInfo.LabelType.carAlarm.name());
        datas.add(commonData);
      }
      if (mediaChannel.getChannelRefs().hasAbility("P_AIAlarm") || mediaChannel.getChannelRefs().hasAbility("crAnimal") || mediaChannel.getChannelRefs().hasAbility("clAnmial")) {
        String string8 = context.getString(R$string.play_module_event_type_pet);
        Intrinsics.d(string8, "context.getString(com.co…ay_module_event_type_pet)");
        CommonData<?> commonData9 = new CommonData(string8, R$mipmap.message_icon_type_pet, R$mipmap.checkbox_small_seleted_n, UniAlarmMessageInfo.LabelType.petAlarm.name());
        datas.add(commonData9);
      }

      // HeaderDetect also counts for person, so a channel with it gets both the person and motion
      // entries.
      if (mediaChannel.getChannelRefs().hasAbility("e_videoMotion") || mediaChannel.getChannelRefs().hasAbility("crMotionDetect") || mediaChannel.getChannelRefs().hasAbility("HeaderDetect") || mediaChannel.getChannelRefs().hasAbility("P_AlarmPIR") || mediaChannel.getChannelRefs().hasAbility("P_AlarmPIRV2") || mediaChannel.getChannelRefs().hasAbility("P_AlarmPIRV3")) {
        String string3 = context.getString(R$string.play_module_event_type_motion);
        Intrinsics.d(string3, "context.getString(com.co…module_event_type_motion)");
        CommonData<?> commonData2 = new CommonData(string3, R$mipmap.message_icon_type_move, R$mipmap.checkbox_small_seleted_n, UniAlarmMessageInfo.LabelType.motionAlarm.name());
        datas.add(commonData2);
      }
      if (mediaChannel.getChannelRefs().hasAbility("faceDetect")) {
        String string5 = context.getString(R$string.play_module_event_type_face);
        Intrinsics.d(string5, "context.getString(com.co…y_module_event_type_face)");
        CommonData<?> commonData6 = new CommonData(string5, R$mipmap.message_icon_type_face, R$mipmap.checkbox_small_seleted_n, UniAlarmMessageInfo.LabelType.faceAlarm.name());
        datas.add(commonData6);
      }

      if (mediaChannel.getChannelRefs().hasAbility("abAlarmSound")) {
        String string4 = context.getString(R$string.play_module_event_type_abnoraml_sound);
        Intrinsics.d(string4, "context.getString(com.co…vent_type_abnoraml_sound)");
        CommonData<?> commonData5 = new CommonData(string4, R$mipmap.message_icon_type_voice, R$mipmap.checkbox_small_seleted_n, UniAlarmMessageInfo.LabelType.abSoundAlarm.name());
        datas.add(commonData5);
      }

      if (mediaChannel.getChannelRefs().hasAbility("e_cryingAlarm")) {
        String string7 = context.getString(R$string.message_filter_cry);
        Intrinsics.d(string7, "context.getString(com.co…tring.message_filter_cry)");
        CommonData<?> commonData8 = new CommonData(string7, R$mipmap.message_icon_type_cry, R$mipmap.checkbox_small_seleted_n, UniAlarmMessageInfo.LabelType.cryingAlarm.name());
        datas.add(commonData8);
      }

      // Any one of these three abilities adds the call option.
      if (mediaChannel.getChannelRefs().hasAbility("e_callEventCall") || mediaChannel.getChannelRefs().hasAbility("P_CallAbility") || mediaChannel.getChannelRefs().hasAbility("GetVoiceReply")) {
        String string9 = context.getString(R$string.common_call);
        Intrinsics.d(string9, "context.getString(com.co…iew.R.string.common_call)");
        CommonData<?> commonData10 = new CommonData(string9, R$mipmap.message_icon_type_call, R$mipmap.checkbox_small_seleted_n, UniAlarmMessageInfo.LabelType.callAlarm.name());
        datas.add(commonData10);
      }

      if (mediaChannel.getChannelRefs().hasAbility("P_AIAlarm")) {
        String string10 = context.getString(R$string.message_filter_package);
        Intrinsics.d(string10, "context.getString(com.co…g.message_filter_package)");
        CommonData<?> commonData = new CommonData(string10, R$mipmap.message_icon_type_package, R$mipmap.checkbox_small_seleted_n, UniAlarmMessageInfo.LabelType.packageAlarm.name());
        datas.add(commonData);
      }

      return datas;
    }

    /**
     * Each of these predicates passes the label, its own fixed type name and true to x, and
     * returns that result. Only isPackageAlarm first passes labelType to Intrinsics.e.
     */
    public final boolean isAbSoundAlarm(String labelType) {
      return StringsKt__StringsKt.x(labelType, "abSoundAlarm", true);
    }

    public final boolean isCallAlarm(String labelType) {
      return StringsKt__StringsKt.x(labelType, "callAlarm", true);
    }

    public final boolean isCarAlarm(String labelType) {
      return StringsKt__StringsKt.x(labelType, "carAlarm", true);
    }

    public final boolean isCryingAlarm(String labelType) {
      return StringsKt__StringsKt.x(labelType, "cryingAlarm", true);
    }

    public final boolean isFaceAlarm(String labelType) {
      return StringsKt__StringsKt.x(labelType, "faceAlarm", true);
    }

    public final boolean isHumanAlarm(String labelType) {
      return StringsKt__StringsKt.x(labelType, "humanAlarm", true);
    }

    public final boolean isMotionAlarm(String labelType) {
      return StringsKt__StringsKt.x(labelType, "motionAlarm", true);
    }

    public final boolean isPackageAlarm(String labelType) {
      Intrinsics.e(labelType, "labelType");
      return StringsKt__StringsKt.x(labelType, "packageAlarm", true);
    }

    public final boolean isPetAlarm(String labelType) {
      return StringsKt__StringsKt.x(labelType, "petAlarm", true);
    }

    /**
     * Returns false for a null channel, and otherwise true if any listed ability is present.
     * P_AIAlarm and P_StrangerAlarm count only together with TimingGraphics. e_videoMotion, the
     * P_AlarmPIR variants, e_cryingAlarm and the call abilities are not checked here, so a channel
     * with only e_cryingAlarm returns false even though buildFilterOptions adds a crying option
     * for it.
     */
    public final boolean hasAnyAlarmCapability(LCMediaChannel channel) {
      if (channel == null) {
        return false;
      }

      boolean z = channel.getChannelRefs().hasAbility("HeaderDetect") || channel.getChannelRefs().hasAbility("aiHuman") || channel.getChannelRefs().hasAbility("P_VideoMotionSMD") || channel.getChannelRefs().hasAbility("crMotionDetect") || channel.getChannelRefs().hasAbility("aiCar") || channel.getChannelRefs().hasAbility("faceDetect") || channel.getChannelRefs().hasAbility("abAlarmSound") || channel.getChannelRefs().hasAbility("smdHuman") || channel.getChannelRefs().hasAbility("crHuman") || channel.getChannelRefs().hasAbility("crCar") || channel.getChannelRefs().hasAbility("crAnimal") || channel.getChannelRefs().hasAbility("clHuam") || channel.getChannelRefs().hasAbility("clCar") || channel.getChannelRefs().hasAbility("clAnmial") || (channel.getChannelRefs().hasAbility("TimingGraphics") && (channel.getChannelRefs().hasAbility("P_AIAlarm") || channel.getChannelRefs().hasAbility("P_StrangerAlarm")));

      return z;
    }


  }
}

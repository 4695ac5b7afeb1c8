/*
 * Classifies alarm messages by label type and prepares alarm data for display. Label names come
 * from case-insensitive substring checks. Channel abilities decide whether filtering is offered
 * and which event type entries the filter list gets. IoT alarm responses are converted into
 * UniAlarmMessageInfo items, and getDayRange yields the formatted bounds of one day. All logic
 * sits in stateless Companion methods reached through the static Companion instance, so calls need
 * no particular order.
 */
package play.alarm.message;

import android.content.Context;
import android.text.TextUtils;

import app.fileutil.AppUtils;
import app.fileutil.DateUtils;
import app.fileutil.Logger;

import com.tellaza.pad.base.R;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.iot.response.IOTGetAlarmMessageResponse;
import com.tellaza.pad.playback.bean.CommonData;
import com.tellaza.pad.playback.bean.Detect;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public final class AlarmMessageHelper {
   public static final int TYPE_SPECIAL = 1;
   public static final int TYPE_NORMAL = 0;
   /**
    * Stateless single instance through which every helper method is called.
    */
   public static final AlarmMessageHelper.Companion Companion = new AlarmMessageHelper.Companion();

   public static final class Companion {
      public final int getTypeSpecial() {
         return AlarmMessageHelper.TYPE_SPECIAL;
      }

      public final int getTypeNormal() {
         return AlarmMessageHelper.TYPE_NORMAL;
      }

      // maps a label type to its alarm label name, "other" when none matches
      public final String getLabelName(String labelType) {
         // Checks run in a fixed order and the first match wins. A label containing several names
         // gets the earliest one: "faceAlarm,humanAlarm" yields "faceAlarm" because face is tested
         // before human. A label with none of the nine names yields "other".
         return this.isAbSoundAlarm(labelType) ? "abSoundAlarm" : (this.isFaceAlarm(labelType) ? "faceAlarm" : (this.isHumanAlarm(labelType) ? "humanAlarm" : (this.isCarAlarm(labelType) ? "carAlarm" : (this.isPetAlarm(labelType) ? "petAlarm" : (this.isMotionAlarm(labelType) ? "motionAlarm" : (this.isCryingAlarm(labelType) ? "cryingAlarm" : (this.isCallAlarm(labelType) ? "callAlarm" : (this.isPackageAlarm(labelType) ? "packageAlarm" : "other"))))))));
      }

      public final boolean isMotionAlarm(String labelType) {
         // Matching is a case-insensitive substring test, so both "MotionAlarm" and
         // "humanAlarm,MOTIONALARM" match. The other is* methods work the same way with their own
         // names.
         return StringsKt.contains(labelType, "motionAlarm", true);
      }

      public final boolean isFaceAlarm(String labelType) {
         return StringsKt.contains(labelType, "faceAlarm", true);
      }

      public final boolean isHumanAlarm(String labelType) {
         return StringsKt.contains(labelType, "humanAlarm", true);
      }

      public final boolean isPetAlarm(String labelType) {
         return StringsKt.contains(labelType, "petAlarm", true);
      }

      public final boolean isCarAlarm(String labelType) {
         return StringsKt.contains(labelType, "carAlarm", true);
      }

      public final boolean isAbSoundAlarm(String labelType) {
         return StringsKt.contains(labelType, "abSoundAlarm", true);
      }

      public final boolean isCryingAlarm(String labelType) {
         return StringsKt.contains(labelType, "cryingAlarm", true);
      }

      public final boolean isCallAlarm(String labelType) {
         return StringsKt.contains(labelType, "callAlarm", true);
      }

      public final boolean isPackageAlarm(String labelType) {
         return StringsKt.contains(labelType, "packageAlarm", true);
      }

      // true when the channel has any ability that alarm messages can be filtered by
      public final boolean supportsAlarmFilter(LCMediaChannel channel) {
         // In Java && binds tighter than ||, so TimingGraphics gates only the last clause. Any one
         // of the first fourteen abilities alone returns true. TimingGraphics counts only together
         // with P_AIAlarm or P_StrangerAlarm, so a channel with only P_AIAlarm returns false. A
         // null channel returns false.
         return channel == null ? false : channel.getChannelRefs().hasAbility("HeaderDetect") || channel.getChannelRefs().hasAbility("aiHuman") || channel.getChannelRefs().hasAbility("P_VideoMotionSMD") || channel.getChannelRefs().hasAbility("crMotionDetect") || channel.getChannelRefs().hasAbility("aiCar") || channel.getChannelRefs().hasAbility("faceDetect") || channel.getChannelRefs().hasAbility("abAlarmSound") || channel.getChannelRefs().hasAbility("smdHuman") || channel.getChannelRefs().hasAbility("crHuman") || channel.getChannelRefs().hasAbility("crCar") || channel.getChannelRefs().hasAbility("crAnimal") || channel.getChannelRefs().hasAbility("clHuam") || channel.getChannelRefs().hasAbility("clCar") || channel.getChannelRefs().hasAbility("clAnmial") || channel.getChannelRefs().hasAbility("TimingGraphics") && (channel.getChannelRefs().hasAbility("P_AIAlarm") || channel.getChannelRefs().hasAbility("P_StrangerAlarm"));
      }

      // converts the IoT alarm response into UniAlarmMessageInfo items
      public final List<UniAlarmMessageInfo> convertAlarmMessages(IOTGetAlarmMessageResponse responseBean) {
         // A null response or a null alarm list yields an empty list; the method returns this list
         // in every case.
         List<UniAlarmMessageInfo> messages = new ArrayList<>();
         if (responseBean != null && responseBean.alarms != null) {
            Iterator<IOTGetAlarmMessageResponse.IOTMessageInfo> alarmIterator = responseBean.alarms.iterator();

            while(alarmIterator.hasNext()) {
               IOTGetAlarmMessageResponse.IOTMessageInfo element = alarmIterator.next();
               UniAlarmMessageInfo messageInfo = new UniAlarmMessageInfo();
               messageInfo.setId(element.alarmId);
               messageInfo.setAlarmMessageType(element.type);
               messageInfo.setPicurlArray(element.picUrl);
               messageInfo.setThumbUrl(element.thumbUrl);
               messageInfo.setHasLinkage(element.hasLinkage);
               messageInfo.setToken(element.token);
               // The same raw time string is converted twice: to a millisecond value for time and
               // to the standard text form for timeStr.
               messageInfo.setTime(DateUtils.parseTimestampMillis(element.time));
               messageInfo.setTimeStr(DateUtils.compactToStandard(element.time));
               messageInfo.setRemark(element.remark);
               messageInfo.setTitle(element.title);
               messageInfo.setLrecordStopTime(element.lrecordStopTime);
               // Detect entries are copied with type converted by String.valueOf and stored on the
               // message as one JSON text. A null detect list stores the JSON of an empty list.
               List<Detect> detects = new ArrayList<>();
               List<IOTGetAlarmMessageResponse.DetectInfo> detectInfos = element.detect;
               if (detectInfos != null) {
                  Iterator<IOTGetAlarmMessageResponse.DetectInfo> detectIterator = detectInfos.iterator();

                  while(detectIterator.hasNext()) {
                     IOTGetAlarmMessageResponse.DetectInfo detectInfo = detectIterator.next();
                     Detect detect = new Detect();
                     detect.type = String.valueOf(detectInfo.type);
                     detect.result = detectInfo.result;
                     detects.add(detect);
                  }
               }

               // refId is set only when non-empty. A non-numeric value makes Integer.parseInt
               // throw NumberFormatException, which escapes the method and discards every message
               // converted so far.
               if (!TextUtils.isEmpty(element.refId)) {
                  String refId = element.refId;
                  messageInfo.setRef(Integer.parseInt(refId));
               }

               messageInfo.setSkipUrl(element.skipUrl);
               IOTGetAlarmMessageResponse.SkipInfo skip = element.skip;
               List<String> action = null;
               // A null skip leaves both viewAction and action null.
               messageInfo.setViewAction(skip != null ? skip.view : null);
               skip = element.skip;
               if (skip != null) {
                  action = skip.action;
               }

               messageInfo.setAction(action);
               messageInfo.setDetects(app.util2.JsonUtils.toJson(detects));
               messageInfo.setSubType(element.subType);
               messageInfo.setLabelType(element.labelType);
               Logger.log("33084", " element.labelType = " + element.labelType);
               messages.add(messageInfo);
            }
         }

         return messages;
      }

      public Companion() {
      }

      // start (00:00:00) and end (23:59:59) of the given day, today when date is null
      public final String[] getDayRange(Date date) {
         // Calendar.getInstance uses the default time zone and locale, so the bounds are those of
         // the local day. A null date means the current day.
         Calendar calendar = Calendar.getInstance();
         if (date != null) {
            calendar.setTime(date);
         }

         // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, so only the clock part
         // changes. Milliseconds are not reset, which does not show in the second-precision
         // output.
         calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 0, 0, 0);
         Date dayStart = calendar.getTime();
         calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 23, 59, 59);
         Date dayEnd = calendar.getTime();
         // Index 0 holds the day's start and index 1 its end. For example, an afternoon time gives
         // that day's 00:00:00 and 23:59:59, both in yyyy-MM-dd HH:mm:ss form.
         return new String[]{DateUtils.formatDate(dayStart, "yyyy-MM-dd HH:mm:ss"), DateUtils.formatDate(dayEnd, "yyyy-MM-dd HH:mm:ss")};
      }

      // builds the event type filter entries the channel supports, "all" first and selected
      public final ArrayList<CommonData<?>> buildFilterList(LCMediaChannel mediaChannel, Context context) {
         // Entries are appended in a fixed order: all, person, vehicle, pet, motion, face,
         // abnormal sound, crying, call and package. The list therefore holds between 1 and 10
         // entries. Unlike supportsAlarmFilter, this method does not check mediaChannel for null
         // before using it.
         ArrayList<CommonData<?>> filters = new ArrayList<>();
         String allTitle = context.getString(com.common.view.R.string.play_module_event_type_all);
         int checkboxIcon = R.mipmap.checkbox_small_seleted_n;
         String allLabel = UniAlarmMessageInfo.LabelType.allAlarm.name();
         // The all entry passes 0 in the icon position and is marked selected here; the other
         // entries are left as constructed.
         CommonData allData = new CommonData(allTitle, 0, checkboxIcon, allLabel);
         allData.setSelect(true);
         filters.add(allData);
         boolean supportsHuman;
         // Person is offered for any of six human abilities, or for TimingGraphics together with
         // P_AIAlarm or P_StrangerAlarm; the three flags are combined below.
         if (!mediaChannel.getChannelRefs().hasAbility("HeaderDetect") && !mediaChannel.getChannelRefs().hasAbility("aiHuman") && !mediaChannel.getChannelRefs().hasAbility("P_VideoMotionSMD") && !mediaChannel.getChannelRefs().hasAbility("smdHuman") && !mediaChannel.getChannelRefs().hasAbility("crHuman") && !mediaChannel.getChannelRefs().hasAbility("clHuam")) {
            supportsHuman = false;
         } else {
            supportsHuman = true;
         }

         boolean supportsAiAlarm = mediaChannel.getChannelRefs().hasAbility("TimingGraphics") && mediaChannel.getChannelRefs().hasAbility("P_AIAlarm");
         boolean supportsStrangerAlarm = mediaChannel.getChannelRefs().hasAbility("TimingGraphics") && mediaChannel.getChannelRefs().hasAbility("P_StrangerAlarm");
         // supported is reused for every later category and reassigned before each use, so no
         // result carries over from one category into the next.
         boolean supported = supportsHuman || supportsAiAlarm || supportsStrangerAlarm;

         if (supported) {
            String personTitle = context.getString(com.common.view.R.string.play_module_event_type_person);
            int personIcon = R.mipmap.message_icon_type_person;
            String personLabel = UniAlarmMessageInfo.LabelType.humanAlarm.name();
            filters.add(new CommonData(personTitle, personIcon, checkboxIcon, personLabel));
         }

         // Unlike person, vehicle accepts P_AIAlarm without TimingGraphics. For example, a channel
         // with only P_AIAlarm gets all, vehicle and pet, plus package when the feature check
         // passes.
         if (!mediaChannel.getChannelRefs().hasAbility("aiCar") && !mediaChannel.getChannelRefs().hasAbility("P_VideoMotionSMD") && !mediaChannel.getChannelRefs().hasAbility("crCar") && !mediaChannel.getChannelRefs().hasAbility("clCar") && !mediaChannel.getChannelRefs().hasAbility("P_AIAlarm")) {
            supported = false;
         } else {
            supported = true;
         }

         if (supported) {
            String vehicleTitle = context.getString(com.common.view.R.string.play_module_event_type_vehicle);
            int vehicleIcon = R.mipmap.message_icon_type_vehicle;
            String vehicleLabel = UniAlarmMessageInfo.LabelType.carAlarm.name();
            filters.add(new CommonData(vehicleTitle, vehicleIcon, checkboxIcon, vehicleLabel));
         }

         if (!mediaChannel.getChannelRefs().hasAbility("P_AIAlarm") && !mediaChannel.getChannelRefs().hasAbility("crAnimal") && !mediaChannel.getChannelRefs().hasAbility("clAnmial")) {
            supported = false;
         } else {
            supported = true;
         }

         if (supported) {
            String petTitle = context.getString(com.common.view.R.string.play_module_event_type_pet);
            int petIcon = R.mipmap.message_icon_type_pet;
            String petLabel = UniAlarmMessageInfo.LabelType.petAlarm.name();
            filters.add(new CommonData(petTitle, petIcon, checkboxIcon, petLabel));
         }

         // Motion includes e_videoMotion and the PIR abilities, which supportsAlarmFilter does not
         // test. The list can therefore hold entries beyond all even when supportsAlarmFilter
         // returns false; a channel with only e_cryingAlarm likewise gets all and crying.
         if (!mediaChannel.getChannelRefs().hasAbility("e_videoMotion") && !mediaChannel.getChannelRefs().hasAbility("crMotionDetect") && !mediaChannel.getChannelRefs().hasAbility("HeaderDetect") && !mediaChannel.getChannelRefs().hasAbility("P_AlarmPIR") && !mediaChannel.getChannelRefs().hasAbility("P_AlarmPIRV2") && !mediaChannel.getChannelRefs().hasAbility("P_AlarmPIRV3")) {
            supported = false;
         } else {
            supported = true;
         }

         if (supported) {
            String motionTitle = context.getString(com.common.view.R.string.play_module_event_type_motion);
            int motionIcon = R.mipmap.message_icon_type_move;
            String motionLabel = UniAlarmMessageInfo.LabelType.motionAlarm.name();
            filters.add(new CommonData(motionTitle, motionIcon, checkboxIcon, motionLabel));
         }

         if (mediaChannel.getChannelRefs().hasAbility("faceDetect")) {
            String faceTitle = context.getString(com.common.view.R.string.play_module_event_type_face);
            int faceIcon = R.mipmap.message_icon_type_face;
            String faceLabel = UniAlarmMessageInfo.LabelType.faceAlarm.name();
            filters.add(new CommonData(faceTitle, faceIcon, checkboxIcon, faceLabel));
         }

         if (mediaChannel.getChannelRefs().hasAbility("abAlarmSound")) {
            String soundTitle = context.getString(com.common.view.R.string.play_module_event_type_abnoraml_sound);
            int soundIcon = R.mipmap.message_icon_type_voice;
            String soundLabel = UniAlarmMessageInfo.LabelType.abSoundAlarm.name();
            filters.add(new CommonData(soundTitle, soundIcon, checkboxIcon, soundLabel));
         }

         if (mediaChannel.getChannelRefs().hasAbility("e_cryingAlarm")) {
            String cryTitle = context.getString(com.common.view.R.string.message_filter_cry);
            int cryIcon = R.mipmap.message_icon_type_cry;
            String cryLabel = UniAlarmMessageInfo.LabelType.cryingAlarm.name();
            filters.add(new CommonData(cryTitle, cryIcon, checkboxIcon, cryLabel));
         }

         // Call is driven by call and voice reply abilities, none of which count in
         // supportsAlarmFilter.
         if (!mediaChannel.getChannelRefs().hasAbility("e_callEventCall") && !mediaChannel.getChannelRefs().hasAbility("P_CallAbility") && !mediaChannel.getChannelRefs().hasAbility("GetVoiceReply")) {
            supported = false;
         } else {
            supported = true;
         }

         if (supported) {
            String callTitle = context.getString(com.common.view.R.string.common_call);
            int callIcon = R.mipmap.message_icon_type_call;
            String callLabel = UniAlarmMessageInfo.LabelType.callAlarm.name();
            filters.add(new CommonData(callTitle, callIcon, checkboxIcon, callLabel));
         }

         // Package needs both the P_AIAlarm ability and a passing AppUtils.isFeatureSupported for
         // the context; either one alone adds nothing.
         if (mediaChannel.getChannelRefs().hasAbility("P_AIAlarm")) {
            if (AppUtils.isFeatureSupported(context)) {
               String packageTitle = context.getString(com.common.view.R.string.message_filter_package);
               int packageIcon = R.mipmap.message_icon_type_package;
               String packageLabel = UniAlarmMessageInfo.LabelType.packageAlarm.name();
               filters.add(new CommonData(packageTitle, packageIcon, checkboxIcon, packageLabel));
            }
         }

         return filters;
      }
   }
}

/*
 * Turns two JSON payloads into lists of Schedule objects returned in a Bundle. The first payload
 * holds the classic week, vacation periods and specific periods. The second holds week-day
 * references (scd_id, scd_title) and vacation references, and each day slot takes the week
 * reference at its own position. parseResult resets the static lists and drives every step,
 * passing each day object to parseSchedules, which files one Schedule by its typeSchedule code.
 * All state is static, so parseResult must run before parseSchedules, and calls share that state.
 */
package com.norvora.corbeil.data.factory;

import android.os.Bundle;

import com.norvora.corbeil.data.model.Schedule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleJsonFactory {

    static ArrayList<Schedule> schedulesClassic;
    static ArrayList<Schedule> schedulesVacation;
    static ArrayList<Schedule> schedulesSpecific;
    static ArrayList<Schedule> schedulesWeek;
    public static JSONObject scheduleClassicArrayJO;
    public static JSONArray scheduleClassicArrayJA;
    /**
     * Format of the classic week: 1 for an object keyed by day index, 2 for an array, 0 when
     * element 0 is neither, in which case no classic or week schedules are built.
     */
    public static int type;
    /**
     * These shared dates are not cleared by parseResult, so they carry over between entries and
     * between calls.
     */
    public static String dateOpen=null;
    public static String dateClose=null;
    public static String dateDay=null;
    public static String titleSpecificDay;

    public static Bundle parseResult(String result, String result2) throws JSONException {

        schedulesClassic = new ArrayList<Schedule>();
        schedulesWeek = new ArrayList<Schedule>();
        schedulesVacation = new ArrayList<Schedule>();
        schedulesSpecific = new ArrayList<Schedule>();
        type = 0;

        // The classic week comes either as an object keyed by day index (type 1) or as an array (type 2)
        if(new JSONArray(result).optJSONObject(0)!=null){
            scheduleClassicArrayJO =  new JSONArray(result).optJSONObject(0);
            type=1;
        } else if(new JSONArray(result).optJSONArray(0)!=null){
            scheduleClassicArrayJA =  new JSONArray(result).optJSONArray(0);
            type=2;
        }

        // optJSONArray gives null when a slot is absent or not an array, and the null checks below
        // then skip that section.
        JSONArray scheduleVacationArray =  new JSONArray(result).optJSONArray(1);
        JSONArray scheduleSpecificArray =  new JSONArray(result).optJSONArray(2);

        // getJSONArray throws JSONException if either reference array is missing, aborting the
        // whole parse.
        JSONArray scheduleWeekReferencesArray=new JSONArray(result2).getJSONArray(0);
        JSONArray scheduleVacationReferencesArray=new JSONArray(result2).getJSONArray(1);

        String idDay;
        String titleDay;

        switch (type) {
            case 1:
                for (int i = 0; i < scheduleClassicArrayJO.length(); i++) {

                    // Day i takes week reference i, so the reference array needs at least as many
                    // entries as the week has days.
                    idDay = scheduleWeekReferencesArray.getJSONObject(i).getString("scd_id");
                    titleDay = scheduleWeekReferencesArray.getJSONObject(i).getString("scd_title");

                    // Keys are day indexes as strings, e.g. i = 2 reads key "2".
                    JSONObject scheduleClassic = scheduleClassicArrayJO.getJSONObject("" + i);
                    // Each day is parsed twice: code 0 files it in the classic list and code 3 in
                    // the week list, as two Schedule objects with the same hours.
                    parseSchedules(scheduleClassic, idDay, titleDay, null, null,null, 0,null);
                    parseSchedules(scheduleClassic, idDay, titleDay, null, null,null, 3,null);
                }
                break;

            case 2:
                for (int i = 0; i < scheduleClassicArrayJA.length(); i++) {
                    idDay = scheduleWeekReferencesArray.getJSONObject(i).getString("scd_id");
                    titleDay = scheduleWeekReferencesArray.getJSONObject(i).getString("scd_title");
                    JSONObject scheduleClassic = scheduleClassicArrayJA.getJSONObject(i);
                    parseSchedules(scheduleClassic, idDay, titleDay, null, null,null, 0,null);
                    parseSchedules(scheduleClassic, idDay, titleDay, null, null, null, 3,null);
                }
                break;
        }

        if(scheduleVacationArray!=null) {
            for (int i = 0; i < scheduleVacationArray.length(); i++) {

                /*
                Vacation table selection
                 */
                JSONArray scheduleVacation = scheduleVacationArray.getJSONArray(i).getJSONArray(1);
                // Each vacation entry is [id, per-day slots], read by position.
                String idDayVacation = scheduleVacationArray.getJSONArray(i).getString(0);


                /*
                Looking for something to match idDayVacation in scheduleVacationReferencesArray
                 */
                for (int k = 0; k < scheduleVacationReferencesArray.length(); k++) {
                    // Every matching reference overwrites dates and title, so with duplicate
                    // scv_id values the last wins; with no match the earlier values stay.
                    if (scheduleVacationReferencesArray.getJSONObject(k).getString("scv_id").equals(idDayVacation)) {

                        /*
                        dateOpen
                         */
                        dateOpen = scheduleVacationReferencesArray.getJSONObject(k).getString("scv_opening_date");

                        /*
                        dateClose
                         */
                        dateClose = scheduleVacationReferencesArray.getJSONObject(k).getString("scv_ending_date");

                        /*
                        titleSpecificDay
                         */
                        titleSpecificDay = scheduleVacationReferencesArray.getJSONObject(k).getString("scv_title");

                        /*
                        dateDay
                         */
                        if (dateOpen.equals(dateClose)) {
                            // A one-day vacation also records its single date as dateDay.
                            dateDay = dateOpen;
                        }
                    }
                }

                for (int j = 0; j < scheduleVacation.length(); j++) {
                    // getString turns a JSON null slot into the text "null", so such days are
                    // skipped; e.g. slots [null, {...}] yield one schedule, for week reference 1.
                    if (!"null".equals(scheduleVacation.getString(j))) {
                        idDay = scheduleWeekReferencesArray.getJSONObject(j).getString("scd_id");
                        titleDay = scheduleWeekReferencesArray.getJSONObject(j).getString("scd_title");
                        JSONObject scheduleVacationItems = scheduleVacation.getJSONObject(j);
                        // Vacation days use code 2, so they go into the specific list; no call in
                        // parseResult passes 1.
                        parseSchedules(scheduleVacationItems, idDay, titleDay, dateOpen, dateClose,dateDay, 2,titleSpecificDay);
                    }
                }
            }

        }

        if(scheduleSpecificArray!=null){
            for (int i = 0; i < scheduleSpecificArray.length(); i++) {
                JSONArray scheduleSpecific = scheduleSpecificArray.getJSONArray(i).getJSONArray(2);
                // Each specific entry is [opening date, closing date, per-day slots]; these dates
                // overwrite the shared fields.
                dateOpen=scheduleSpecificArray.getJSONArray(i).getString(0);
                dateClose=scheduleSpecificArray.getJSONArray(i).getString(1);
                for(int j=0; j < scheduleSpecific.length(); j++) {
                    if(!"null".equals(scheduleSpecific.getString(j))){
                        idDay = scheduleWeekReferencesArray.getJSONObject(j).getString("scd_id");
                        titleDay = scheduleWeekReferencesArray.getJSONObject(j).getString("scd_title");
                        JSONObject scheduleSpecificItems = scheduleSpecific.getJSONObject(j);
                        parseSchedules(scheduleSpecificItems, idDay, titleDay, dateOpen, dateClose,null, 2,null);
                    }
                }
            }

        }

        Bundle b = new Bundle();
        b.putParcelableArrayList("com.norvora.extras.schedule_classic", schedulesClassic);
        b.putParcelableArrayList("com.norvora.extras.schedule_vacation", schedulesVacation);
        b.putParcelableArrayList("com.norvora.extras.schedule_specific", schedulesSpecific);
        b.putParcelableArrayList("com.norvora.extras.schedule_week", schedulesWeek);
        return b;
    }

    /**
     * Copies the eight am/pm hour and minute strings plus the given labels into a new Schedule;
     * getString throws JSONException if any of the eight keys is missing.
     */
    public static void parseSchedules(JSONObject scheduleClassic, String idDay, String titleDay, String dateOpen, String dateClose, String dateDay, int typeSchedule,String titleSpecificDay) throws JSONException {

        Schedule schedule = new Schedule();
        schedule.am_start_h = scheduleClassic.getString("am_start_h");
        schedule.am_start_m = scheduleClassic.getString("am_start_m");
        schedule.am_stop_h = scheduleClassic.getString("am_stop_h");
        schedule.am_stop_m = scheduleClassic.getString("am_stop_m");
        schedule.pm_start_h = scheduleClassic.getString("pm_start_h");
        schedule.pm_start_m = scheduleClassic.getString("pm_start_m");
        schedule.pm_stop_h = scheduleClassic.getString("pm_stop_h");
        schedule.pm_stop_m = scheduleClassic.getString("pm_stop_m");
        schedule.idDay = idDay;
        schedule.titleDay = titleDay;
        schedule.dateOpen = dateOpen;
        schedule.dateClose = dateClose;
        schedule.typeSchedule = typeSchedule;
        schedule.titleSpecficDay=titleSpecificDay;

        // Codes 0 to 3 pick the classic, vacation, specific or week list; any other code builds
        // the Schedule but stores it nowhere.
        switch (typeSchedule){
            case 0:
                schedulesClassic.add(schedule);
                break;

            case 1:
                schedulesVacation.add(schedule);
                break;

            case 2:
                schedulesSpecific.add(schedule);
                break;

            case 3:
                schedulesWeek.add(schedule);
                break;
        }
    }
}

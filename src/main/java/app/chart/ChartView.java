/*
 * Builds the permission-usage chart screen and redraws it from per-day summaries. The constructor
 * inflates the layout and routes back, next and previous clicks into a BehaviorSubject that the
 * presenter subscribes to through getPeriodSubject. showSummaries takes the newest periodDays
 * summaries and pads and shifts them so the list runs up to today. It then draws the first seven
 * as stacked bars of microphone, camera and location minutes, scales the left axis to the busiest
 * day, and fills in the date range and per-kind totals. Each summary holds camera time in
 * totalTime, microphone time in lastUsed and location time in firstUsed.
 */
package app.chart;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.chartpermission.ChartPermissionActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import logging.AnalyticsLogger;
import app.permission2.DateTimeUtils;
import app.permission2.PermissionHelper;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import app.usage.data.AppUsageStats;

public class ChartView {

    View rootView;
    ChartPermissionActivity activity;

    /**
     * A BehaviorSubject replays its latest id to each new subscriber, so a click made before the
     * presenter subscribes is still delivered once it does.
     */
    private BehaviorSubject<Integer> periodSubject = BehaviorSubject.create();
    BarChart chart;
    AppCompatImageView nextButton, previousButton;

    AppCompatTextView startDateText, endDateText, micTimeText, camTimeText, locTimeText;

    /**
     * Only three click listeners are set, and each forwards the clicked view to onClick.
     */
    public ChartView(ChartPermissionActivity activity) {
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_chart_permission);
        chart = rootView.findViewById(R.id.chartDays);

        nextButton = rootView.findViewById(R.id.ivNext);
        previousButton = rootView.findViewById(R.id.ivPrevious);

        startDateText = rootView.findViewById(R.id.tvStartDate);
        endDateText = rootView.findViewById(R.id.tvEndDate);

        micTimeText = rootView.findViewById(R.id.tvMicTime);
        camTimeText = rootView.findViewById(R.id.tvCamTime);
        locTimeText = rootView.findViewById(R.id.tvLocTime);
        this.activity = activity;

        rootView.findViewById(R.id.iBtnBack).setOnClickListener(b -> onClick(b));
        nextButton.setOnClickListener(b -> onClick(b));
        previousButton.setOnClickListener(b -> onClick(b));
    }

    /**
     * Expects periodDays to be 7, 14, 21 or 28, as the presenter supplies; any other value leaves
     * the button visibility as it was. The summaries are copied into statList, so the caller's
     * list is only read here.
     */
    public void showSummaries(List<AppUsageStats> summaries, int periodDays) {
        // Keeps only the newest periodDays entries. For example, 20 summaries with periodDays 14
        // keep indices 6 to 19.
        if (summaries.size() > periodDays) {
            summaries = summaries.subList(summaries.size() - periodDays, summaries.size());

        }
        List<AppUsageStats> statList = new ArrayList<>(summaries);
        // Next is hidden at the shortest period and previous at the longest, matching the
        // presenter's limits of 7 and 28.
        if (periodDays == 7) {
            nextButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else if (periodDays == 14) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else if (periodDays == 21) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else if (periodDays == 28) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
        }


        // The chart is static, with no touch, zoom or scaling. The legend is disabled, so the
        // legend styling below only matters if it is turned back on.
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.setExtraBottomOffset(10);
        chart.setExtraTopOffset(0);
        chart.setExtraLeftOffset(10);
        chart.setExtraRightOffset(0);
        chart.animateY(500);
        chart.getLegend().setEnabled(false);

        chart.getLegend().setTextSize(8);
        chart.getLegend().setDrawInside(false);
        chart.getLegend().setTextColor(PermissionHelper.resolveThemeAttribute(R.attr.colorTextData, activity));
        chart.getLegend().setTypeface(ResourcesCompat.getFont(activity, R.font.extra_bold));

        // Pad the list with earlier days until it covers the whole period
        if (statList.size() < periodDays) {
            // Placeholders are built newest first and then reversed. As a result, each
            // placeholder's name is getPreviousDay of the entry to its right, and the rightmost
            // one chains off the first real entry. With an empty list, the rightmost placeholder
            // takes today's weekday name. For example, 3 summaries with periodDays 7 get 4
            // placeholders in front. Every placeholder is dated now, and only the names differ.
            List<AppUsageStats> newUsageStatsList = new ArrayList<>();
            // The bound stays fixed during the loop, because statList is changed only after it.
            for (int i = 0; i < periodDays - statList.size(); i++) {
                AppUsageStats usageStats = new AppUsageStats();
                if (newUsageStatsList.isEmpty()) {
                    if (!statList.isEmpty()) {
                        usageStats.setPackageName(PermissionHelper.getPreviousDay(statList.get(0).getPackageName()));
                    } else {
                        usageStats.setPackageName(DateTimeUtils.getDayOfWeekName(System.currentTimeMillis()));
                    }
                } else {
                    usageStats.setPackageName(PermissionHelper.getPreviousDay(
                            newUsageStatsList.get(i - 1).getPackageName()));
                }
                usageStats.setLaunchTime(System.currentTimeMillis());
                newUsageStatsList.add(usageStats);
            }

            List<AppUsageStats> oldUsageStatsList = new ArrayList<>(statList);
            statList.clear();
            Collections.reverse(newUsageStatsList);

            statList.addAll(newUsageStatsList);
            statList.addAll(oldUsageStatsList);
        }


        // Shift the window forward so that it ends today
        if (!DateTimeUtils.formatLongDate(statList.get(statList.size() - 1).getLaunchTime()).equals(DateTimeUtils.formatLongDate(System.currentTimeMillis()))) {
            // diff counts the days from the last entry's date to today. For diff 2, two entries
            // are collected from the front and two placeholders are appended, each named
            // getNextDay of the list's current last name and dated now. removeAll then drops the
            // collected front entries. The branch is skipped after padding an empty list, since
            // that last placeholder is already dated now.
            int diff = DateTimeUtils.daysBetween(DateTimeUtils.parseDateFromMillis(statList.get(statList.size() - 1).getLaunchTime()), DateTimeUtils.parseDateFromMillis(System.currentTimeMillis()));
            List<AppUsageStats> removeList = new ArrayList<>();
            for (int i = 0; i < diff; i++) {

                removeList.add(statList.get(i));
                AppUsageStats usageStats = new AppUsageStats();
                usageStats.setPackageName(PermissionHelper.getNextDay(statList.get(statList.size() - 1).getPackageName()));
                usageStats.setLaunchTime(System.currentTimeMillis());
                statList.add(usageStats);
            }

            statList.removeAll(removeList);
        }


        // Trims the list to its newest seven entries whenever it is longer than the period.
        if (statList.size() > periodDays) {
            List<AppUsageStats> oldUsageStatsList = new ArrayList<>(statList.subList(statList.size() - 7, statList.size()));
            statList.clear();
            statList.addAll(oldUsageStatsList);
        }
        // Seven labels, one per bar slot.
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(7);
        // Bar x values start at 1, so label value v reads statList[v - 1] and shows the first
        // three characters of its name. Value 0, an index past the list, or a name shorter than
        // three characters gives an empty label.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {

                int val = (int) value;
                val = val - 1;
                try {
                    if (value <= statList.size()) {
                        return statList.get(val).getPackageName().substring(0, 3);
                    }
                } catch (Exception ignored) {
                }
                return "";
            }
        });
        xAxis.setTextColor(PermissionHelper.resolveThemeAttribute(R.attr.colorTextData, activity));
        xAxis.setTypeface(ResourcesCompat.getFont(activity, R.font.extra_bold));

        xAxis.setTextSize(10);
        // The right axis keeps its 13 grid steps but shows no text.
        YAxis rightAxis = chart.getAxisRight();

        rightAxis.setLabelCount(13);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {

                return "";
            }
        });

        YAxis leftAxis = chart.getAxisLeft();

        leftAxis.setLabelCount(13);
        // The value is cut to an int first, so 5.9 is labelled 5 min. Only multiples of five from
        // 5 to 60 get text; zero is blank and every other value shows two spaces.
        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                switch ((int) value) {
                    case 0:
                        return "";
                    case 5:
                        return "5 min";
                    case 10:
                        return "10 min";
                    case 15:
                        return "15 min";
                    case 20:
                        return "20 min";
                    case 25:
                        return "25 min";
                    case 30:
                        return "30 min";
                    case 35:
                        return "35 min";
                    case 40:
                        return "40 min";
                    case 45:
                        return "45 min";
                    case 50:
                        return "50 min";
                    case 55:
                        return "55 min";
                    case 60:
                        return "60 min";


                }


                return "  ";
            }
        };

        // These bounds are only the starting point; the switch after the bar loop replaces the
        // maximum and label count once maxVal is known.
        leftAxis.setAxisMaximum(65f);

        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(valueFormatter);

        leftAxis.setTextColor(PermissionHelper.resolveThemeAttribute(R.attr.colorTextData, activity));
        leftAxis.setTypeface(ResourcesCompat.getFont(activity, R.font.regular));

        ArrayList<BarEntry> values = new ArrayList<>();

        int maxVal = 0;

        // dateList gets one date per entry, counting back a day at a time from the last entry's
        // launch date. It is then reversed so that dateList[i] lines up with statList[i]. With 14
        // entries ending today, dateList[0] is the date 13 days ago.
        Date date = DateTimeUtils.parseDateFromMillis(statList.get(statList.size() - 1).getLaunchTime());
        List<String> dateList = new ArrayList<>();
        for (int i = statList.size() - 1; i >= 0; i--) {

            if (i == statList.size() - 1) {
                date = DateTimeUtils.parseDateFromMillis(statList.get(statList.size() - 1).getLaunchTime());
            } else {
                date = DateTimeUtils.minusOneDay(date);
            }

            dateList.add(DateTimeUtils.formatDayWithOrdinal(date));

        }
        Collections.reverse(dateList);
        // Collects dates only for slots that have an entry, in bar order, for the start and end
        // labels.
        List<String> shownDates = new ArrayList<>();

        long totalUsed = 0;
        long lastUsed = 0;
        long firstUsed = 0;
        // Only the first seven entries become bars and feed the totals. With periodDays 14 the
        // list covers the last 14 days, so the bars show the week before the most recent one; with
        // 7 they show the latest week. Slots past the end of the list get a zero bar and no date.
        for (int k = 1; k <= 7; k++) {
            if (k - 1 < statList.size()) {
                totalUsed += statList.get(k - 1).getTotalTime();
                lastUsed += statList.get(k - 1).getLastUsed();
                firstUsed += statList.get(k - 1).getFirstUsed();
                // Milliseconds are divided by 1000 as a long before the float division, so only
                // whole seconds count. For example, 90500 ms gives 1.5 minutes.
                float micMinutes = statList.get(k - 1).getLastUsed() / 1000 / 60f;
                float camMinutes = statList.get(k - 1).getTotalTime() / 1000 / 60f;
                float locMinutes = statList.get(k - 1).getFirstUsed() / 1000 / 60f;
                float total = camMinutes + micMinutes;
                total += locMinutes;
                // maxVal only rises. It picks 20, 30 or 50 for the busiest day's total, and 60 for
                // anything above 50 or below zero.
                if (total >= 0 && total <= 20f) {
                    if (maxVal < 20) {
                        maxVal = 20;
                    }
                } else if (total > 20 && total <= 30f) {
                    if (maxVal < 30) {
                        maxVal = 30;
                    }
                } else if (total > 30 && total <= 50f) {
                    if (maxVal < 50) {
                        maxVal = 50;
                    }
                } else {
                    if (maxVal < 60) {
                        maxVal = 60;
                    }
                }
                // Compress the part of a stack above 60 minutes so the bar stays within the axis
                if (total > 60) {

                    // If the microphone alone reaches 60, it becomes 60 plus its minutes divided
                    // by 1380, and the other layers are simply divided by 1380. Otherwise the
                    // layer that crosses 60 keeps its part below 60 plus its excess divided by
                    // 1380, and any layer above it is divided by 1380. For mic 40, cam 50 and loc
                    // 10, the camera layer becomes about 20.02 and location about 0.007, so the
                    // stack ends near 60.03.
                    if (micMinutes >= 60f) {
                        float g = micMinutes / 60f;
                        float t = g / 23f;
                        micMinutes = 60f + t;
                        t = camMinutes / 60f;
                        g = t / 23f;
                        camMinutes = 0f + g;

                        t = locMinutes / 60f;


                        g = t / 23f;
                        locMinutes = 0f + g;

                    } else if (camMinutes + micMinutes > 60f) {
                        float g = 60f - micMinutes;
                        g = camMinutes - g;
                        float t = g / 60f;
                        g = t / 23f;
                        camMinutes = g + (60f - micMinutes);

                        t = locMinutes / 60f;


                        g = t / 23f;
                        locMinutes = 0f + g;
                    } else {
                        if (micMinutes + camMinutes + locMinutes > 60f) {
                            float c = 60f - micMinutes - camMinutes;
                            c = locMinutes - c;
                            c = c / 60f;
                            c = c / 23f;
                            locMinutes = (60f - micMinutes - camMinutes) + c;
                        }
                    }

                }

                // Stack order is microphone, camera, location, matching the colors and stack
                // labels set on dataSet.
                values.add(new BarEntry(k, new float[]{(micMinutes), (camMinutes), (locMinutes)}));
                shownDates.add(dateList.get(k - 1));
            } else {
                // A single zero value keeps the x slot without a stack.
                values.add(new BarEntry(k, 0));
            }
        }
// Sets the left axis top from maxVal. The 60 case uses 65 so that compressed stacks ending just
// above 60 still fit.
switch (maxVal){
    case 20:
        leftAxis.setLabelCount(4);
        leftAxis.setAxisMaximum(20f);


        break;
    case 30:
        leftAxis.setLabelCount(6);
        leftAxis.setAxisMaximum(30f);
        break;
    case 50:

        leftAxis.setLabelCount(10);
        leftAxis.setAxisMaximum(50f);
        break;
    case 60:
        leftAxis.setLabelCount(13);
        leftAxis.setAxisMaximum(65f);
        break;
}





        // As long as periodDays is positive, padding leaves statList non-empty, so shownDates
        // holds at least one date. The end label reads Today when the last date matches today's
        // formatting.
        String dateString = shownDates.get(shownDates.size() - 1);
        if (dateString.equals(DateTimeUtils.formatDayWithOrdinal(DateTimeUtils.parseDateFromMillis(System.currentTimeMillis())))) {
            dateString = "Today";
        }
        startDateText.setText(shownDates.get(0));
        endDateText.setText(dateString);

        BarDataSet dataSet;
        dataSet = new BarDataSet(values, "");

        // Colors follow the order of the stack values: microphone, camera, location.
        dataSet.setColors(ContextCompat.getColor(activity, R.color.mic_col), ContextCompat.getColor(activity, R.color.camera_col), ContextCompat.getColor(activity, R.color.loc_col));

        long seconds = lastUsed / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        String micUse = "";

        if (hours != 0 || minutes != 0 || seconds != 0) {

            if (hours != 0) {
                micUse = String.valueOf(hours).length() > 1 ? String.valueOf(hours) : hours + "0";
            }
            if (minutes != 0) {
                micUse = micUse + ":" + (String.valueOf(minutes).length() > 1 ? String.valueOf(minutes) : minutes + "0");
            }
            if (seconds != 0) {
                micUse = micUse + ":" + (String.valueOf(seconds).length() > 1 ? String.valueOf(seconds) : seconds + "0");
            }
        }
         seconds = totalUsed / 1000;
         hours = seconds / 3600;
         minutes = (seconds % 3600) / 60;
         seconds = seconds % 60;
        String camUse = "";
        if (hours != 0 || minutes != 0 || seconds != 0) {
            if (hours != 0) {
                camUse = (String.valueOf(hours).length() > 1 ? String.valueOf(hours) : hours + "0");
            }
            if (minutes != 0) {
                camUse = camUse + ":" + (String.valueOf(minutes).length() > 1 ? String.valueOf(minutes) : minutes + "0");
            }
            if (seconds != 0) {
                camUse = camUse + ":" + (String.valueOf(seconds).length() > 1 ? String.valueOf(seconds) : seconds + "0");
            }
        }
         seconds = firstUsed / 1000;
         hours = seconds / 3600;
         minutes = (seconds % 3600) / 60;
         seconds = seconds % 60;
        String locUse = "";
        if (hours != 0 || minutes != 0 || seconds != 0) {
            if (hours != 0) {
                locUse = (String.valueOf(hours).length() > 1 ? String.valueOf(hours) : hours + "0");
            }
            if (minutes != 0) {
                locUse = locUse + ":" + (String.valueOf(minutes).length() > 1 ? String.valueOf(minutes) : minutes + "0");
            }
            if (seconds != 0) {
                locUse = locUse + ":" + (String.valueOf(seconds).length() > 1 ? String.valueOf(seconds) : seconds + "0");
            }
        }
        // Totals cover the seven bar slots only: lastUsed for the microphone, totalTime for the
        // camera and firstUsed for location. An empty formatted result shows as a dash.
        micUse = DateTimeUtils.formatDuration(lastUsed);
        camUse = DateTimeUtils.formatDuration(totalUsed);
        locUse = DateTimeUtils.formatDuration(firstUsed);
        if (TextUtils.isEmpty(micUse)) {
            micUse = "-";
        }
        if (TextUtils.isEmpty(camUse)) {
            camUse = "-";
        }
        if (TextUtils.isEmpty(locUse)) {
            locUse = "-";
        }
        micTimeText.setText(micUse);
        camTimeText.setText(camUse);
        locTimeText.setText(locUse);
        dataSet.setStackLabels(new String[]{"Microphone", "Camera", "Location",});

        // Value text above the bars is turned off.
        dataSet.setDrawValues(false);
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getBarLabel(BarEntry barEntry) {
                if (barEntry.getY() > 9) {
                    int index = (int) barEntry.getX() - 1;
                    if (index >= 0 && index < statList.size()) {
                        return DateTimeUtils.formatHoursMinutes(statList.get(index).getLastUsed());
                    }
                }
                return "";
            }
        });
        dataSet.setValueTextColor(PermissionHelper.resolveThemeAttribute(R.attr.colorTextData, activity));

        BarData data = new BarData(dataSet);
        // Bars take half of the spacing of 1 between successive x values.
        data.setBarWidth(0.5f);

        // Each showSummaries call sets fresh data, and invalidate makes the chart redraw with it.
        chart.setData(data);
        chart.invalidate();


        AnalyticsLogger.log("data", ": " + totalUsed + " : " + lastUsed + " : " + firstUsed);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Forwards the clicked view's id; the presenter decides what each id means.
     */
    void onClick(View view) {
        periodSubject.onNext(view.getId());
    }

    /**
     * Exposed as a plain Observable so subscribers can read clicks but not push ids.
     */
    public Observable<Integer> getPeriodSubject() {
        return periodSubject;
    }
}

/*
 * Shows one app's camera, microphone and location usage as a grouped bar chart of up to seven
 * days, with date labels and per-permission totals. The constructor inflates the layout, keeps the
 * views and sends clicks from the back, next, previous and info buttons into a subject; the
 * activity reads the view IDs through getClickEvents. updateChart takes three per-day summary
 * lists and a day count. It trims or pads each list to that window and shifts it forward to today.
 * It then maps each day's duration onto a non-linear ten-step axis and fills the chart, the date
 * texts and the totals. Durations come from getStartTime and are divided as milliseconds.
 */
package app.tellefen;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
import com.lorronia.permissionmanager.screens.appbgdetail.AppTelleFenActivity;

import app.permission2.DateTimeUtils;
import app.permission2.PermissionHelper;
import app.usage.data.AppUsageSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AppTelleFenView {

    private View rootView;
    BarChart chart;
    AppCompatImageView nextButton, previousButton;
    AppCompatTextView startDateText, endDateText,appNameText;
    ImageView appIconView;
    AppCompatTextView micTimeText, camTimeText, locTimeText;
    /**
     * Emits the view ID of each clicked control; as a PublishSubject it only delivers clicks that
     * happen after a subscriber has subscribed.
     */
    private PublishSubject<Integer> clickSubject = PublishSubject.create();
    private AppTelleFenActivity activity;

    /**
     * The inflated root is what getRootView returns; the activity is kept so updateChart can
     * resolve theme colours, fonts and colour resources.
     */
    public AppTelleFenView(AppTelleFenActivity activity) {
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_app_bg_detail);

        chart = rootView.findViewById(R.id.chartDays);
        nextButton = rootView.findViewById(R.id.ivNext);
        previousButton = rootView.findViewById(R.id.ivPrevious);
        startDateText = rootView.findViewById(R.id.tvStartDate);
        endDateText = rootView.findViewById(R.id.tvEndDate);
        appIconView = rootView.findViewById(R.id.ivAppIcon);
        appNameText = rootView.findViewById(R.id.tvAppName);

        micTimeText = rootView.findViewById(R.id.tvMicTime);
        camTimeText = rootView.findViewById(R.id.tvCamTime);
        locTimeText = rootView.findViewById(R.id.tvLocTime);

        this.activity = activity;

        // All four listeners share onClick, so a subscriber tells the buttons apart only by view
        // ID.
        rootView.findViewById(R.id.iBtnBack).setOnClickListener(this::onClick);
        nextButton.setOnClickListener(this::onClick);
        previousButton.setOnClickListener(this::onClick);
        rootView.findViewById(R.id.btnShowInfo).setOnClickListener(this::onClick);
    }

    /**
     * Lists are handled oldest first: trimming keeps the tail and padding adds earlier days in
     * front. noOfDays must be positive, because later steps read the last element of each padded
     * list and the last collected date label.
     */
    public void updateChart(List<AppUsageSummary> camList, List<AppUsageSummary> micList, List<AppUsageSummary> locList, int noOfDays) {
        // Keeps only the newest noOfDays entries; for example, 10 entries with noOfDays 7 keep
        // indexes 3 to 9.
        if (micList.size() > noOfDays) {
            micList = micList.subList(micList.size() - noOfDays, micList.size());
        }

        if (camList.size() > noOfDays) {
            camList = camList.subList(camList.size() - noOfDays, camList.size());
        }

        if (locList.size() > noOfDays) {
            locList = locList.subList(locList.size() - noOfDays, locList.size());
        }


        // Copies each list so the clear and add calls below never touch the caller's lists. The
        // copies are never reassigned, which lets the anonymous formatters capture them.
        List<AppUsageSummary> finalMicList = new ArrayList<>(micList);
        final List<AppUsageSummary> finalCamList = new ArrayList<>(camList);
        final List<AppUsageSummary> finalLocList = new ArrayList<>(locList);

        // 7 days hides next and 28 days hides previous, while 14 and 21 show both; any other count
        // leaves visibility as it was.
        if (noOfDays == 7) {
            nextButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else if (noOfDays == 14) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else if (noOfDays == 21) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else if (noOfDays == 28) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
        }

        // The chart is display-only: touch, pinch, scale and grid drawing are all switched off.
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);

        chart.setExtraBottomOffset(10f);
        chart.setExtraTopOffset(0f);
        chart.setExtraLeftOffset(10f);
        chart.setExtraRightOffset(0f);
        chart.animateY(500);

        // The legend is disabled, so the styling below only shows if it is enabled again.
        chart.getLegend().setEnabled(false);
        chart.getLegend().setTextSize(8f);
        chart.getLegend().setDrawInside(false);
        chart.getLegend().setTextColor(PermissionHelper.resolveThemeAttribute(R.attr.colorTextData, activity));
        chart.getLegend().setTypeface(ResourcesCompat.getFont(activity, R.font.extra_bold));

        // Pads to noOfDays with placeholder days in front of the real ones. The first placeholder
        // is titled the day before the first real entry, or today's weekday name if the list is
        // empty, and each later one steps back one more day. Example: 5 entries with noOfDays 7
        // give 2 placeholders, which are reversed so the earliest comes first and then prepended.
        if (finalCamList.size() < noOfDays) {
            List<AppUsageSummary> appUsageSummaryList = new ArrayList<>();
            for (int i = 0; i < noOfDays - finalCamList.size(); i++) {
                AppUsageSummary usageSummary = new AppUsageSummary();
                if (appUsageSummaryList.isEmpty()) {
                    if (!finalCamList.isEmpty()) {
                        usageSummary.setTitle(PermissionHelper.getPreviousDay(finalCamList.get(0).getTitle()));
                    } else {
                        usageSummary.setTitle(DateTimeUtils.getDayOfWeekName(System.currentTimeMillis()));
                    }
                } else {
                    // At this point the list holds exactly i entries, so i - 1 is the placeholder
                    // made just before.
                    usageSummary.setTitle(PermissionHelper.getPreviousDay(appUsageSummaryList.get(i - 1).getTitle()));
                }
                // A placeholder's end time is now, so a list made only of placeholders already
                // ends today and skips the shift below.
                usageSummary.setEndTime(System.currentTimeMillis());
                appUsageSummaryList.add(usageSummary);
            }
            // Keeps the real entries before clearing so they can be added back after the
            // placeholders.
            ArrayList<AppUsageSummary> list = new ArrayList<>(finalCamList);
            finalCamList.clear();
            Collections.reverse(appUsageSummaryList);
            finalCamList.addAll(appUsageSummaryList);
            finalCamList.addAll(list);
        }

        // Same padding for the microphone list, done on its own so all three lists reach the same
        // length.
        if (finalMicList.size() < noOfDays) {
            List<AppUsageSummary> appUsageSummaryList = new ArrayList<>();
            for (int i = 0; i < noOfDays - finalMicList.size(); i++) {
                AppUsageSummary usageSummary = new AppUsageSummary();
                if (appUsageSummaryList.isEmpty()) {
                    if (!finalMicList.isEmpty()) {
                        usageSummary.setTitle(PermissionHelper.getPreviousDay(finalMicList.get(0).getTitle()));
                    } else {
                        usageSummary.setTitle(DateTimeUtils.getDayOfWeekName(System.currentTimeMillis()));
                    }
                } else {
                    usageSummary.setTitle(PermissionHelper.getPreviousDay(appUsageSummaryList.get(i - 1).getTitle()));
                }
                usageSummary.setEndTime(System.currentTimeMillis());
                appUsageSummaryList.add(usageSummary);
            }

            ArrayList<AppUsageSummary> list = new ArrayList<>(finalMicList);
            finalMicList.clear();
            Collections.reverse(appUsageSummaryList);
            finalMicList.addAll(appUsageSummaryList);
            finalMicList.addAll(list);
        }

        // Same padding for the location list.
        if (finalLocList.size() < noOfDays) {
            List<AppUsageSummary> appUsageSummaryList = new ArrayList<>();
            for (int i = 0; i < noOfDays - finalLocList.size(); i++) {
                AppUsageSummary usageSummary = new AppUsageSummary();
                if (appUsageSummaryList.isEmpty()) {
                    if (!finalLocList.isEmpty()) {
                        usageSummary.setTitle(PermissionHelper.getPreviousDay(finalLocList.get(0).getTitle()));
                    } else {
                        usageSummary.setTitle(DateTimeUtils.getDayOfWeekName(System.currentTimeMillis()));
                    }
                } else {
                    usageSummary.setTitle(PermissionHelper.getPreviousDay(appUsageSummaryList.get(i - 1).getTitle()));
                }
                usageSummary.setEndTime(System.currentTimeMillis());
                appUsageSummaryList.add(usageSummary);
            }
            ArrayList<AppUsageSummary> list = new ArrayList<>(finalLocList);
            finalLocList.clear();
            Collections.reverse(appUsageSummaryList);
            finalLocList.addAll(appUsageSummaryList);
            finalLocList.addAll(list);
        }

        // If the last entry did not end today, shifts the window forward one placeholder per
        // missing day. Each pass marks the entry at index i for removal and appends a day titled
        // after the current last entry. The marked entries are removed at the end, so the length
        // stays the same; with noOfDaysDiff 2 and seven entries, the first two are dropped and two
        // new days are appended.
        if (!DateTimeUtils.formatDate(finalCamList.get(finalCamList.size() - 1).getEndTime()).equals(DateTimeUtils.formatDate(System.currentTimeMillis()))) {
            int noOfDaysDiff = DateTimeUtils.daysBetween(DateTimeUtils.parseDateFromMillis(finalCamList.get(finalCamList.size() - 1).getEndTime()), DateTimeUtils.parseDateFromMillis(System.currentTimeMillis()));
            List<AppUsageSummary> newList = new ArrayList<>();
            for (int i = 0; i < noOfDaysDiff; i++) {
                newList.add(finalCamList.get(i));
                AppUsageSummary entry = new AppUsageSummary();
                // The current last element is the placeholder appended in the previous pass, so
                // the titles advance one day per pass.
                entry.setTitle(PermissionHelper.getNextDay(finalCamList.get(finalCamList.size() - 1).getTitle()));
                entry.setEndTime(System.currentTimeMillis());
                finalCamList.add(entry);
            }
            finalCamList.removeAll(newList);
        }

        // Keeps only the last seven entries, matching the seven bar positions drawn below.
        if (finalCamList.size() > noOfDays) {
            ArrayList<AppUsageSummary> list = new ArrayList<>(finalCamList.subList(finalCamList.size() - 7, finalCamList.size()));
            finalCamList.clear();
            finalCamList.addAll(list);
        }

        // Same forward shift for the microphone list.
        if (!DateTimeUtils.formatDate(finalMicList.get(finalMicList.size() - 1).getEndTime()).equals(DateTimeUtils.formatDate(System.currentTimeMillis()))) {
            int noOfDaysDiff = DateTimeUtils.daysBetween(DateTimeUtils.parseDateFromMillis(finalMicList.get(finalMicList.size() - 1).getEndTime()), DateTimeUtils.parseDateFromMillis(System.currentTimeMillis()));
            List<AppUsageSummary> newList = new ArrayList<>();
            for (int i = 0; i < noOfDaysDiff; i++) {
                newList.add(finalMicList.get(i));
                AppUsageSummary entry = new AppUsageSummary();
                entry.setTitle(PermissionHelper.getNextDay(finalMicList.get(finalMicList.size() - 1).getTitle()));
                entry.setEndTime(System.currentTimeMillis());
                finalMicList.add(entry);
            }
            finalMicList.removeAll(newList);
        }

        if (finalMicList.size() > noOfDays) {
            ArrayList<AppUsageSummary> list = new ArrayList<>(finalMicList.subList(finalMicList.size() - 7, finalMicList.size()));
            finalMicList.clear();
            finalMicList.addAll(list);
        }

        // Same forward shift for the location list.
        if (!DateTimeUtils.formatDate(finalLocList.get(finalLocList.size() - 1).getEndTime()).equals(DateTimeUtils.formatDate(System.currentTimeMillis()))) {
            int noOfDaysDiff = DateTimeUtils.daysBetween(DateTimeUtils.parseDateFromMillis(finalLocList.get(finalLocList.size() - 1).getEndTime()), DateTimeUtils.parseDateFromMillis(System.currentTimeMillis()));
            List<AppUsageSummary> newList = new ArrayList<>();
            for (int i = 0; i < noOfDaysDiff; i++) {
                newList.add(finalLocList.get(i));
                AppUsageSummary entry = new AppUsageSummary();
                entry.setTitle(PermissionHelper.getNextDay(finalLocList.get(finalLocList.size() - 1).getTitle()));
                entry.setEndTime(System.currentTimeMillis());
                finalLocList.add(entry);
            }
            finalLocList.removeAll(newList);
        }

        if (finalLocList.size() > noOfDays) {
            ArrayList<AppUsageSummary> list = new ArrayList<>(finalLocList.subList(finalLocList.size() - 7, finalLocList.size()));
            finalLocList.clear();
            finalLocList.addAll(list);
        }

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // Seven labels, matching the seven bar positions.
        int labelCount = 7;
        xAxis.setLabelCount(labelCount);
        // Maps x position p to the first three characters of the title at index p - 1, so position
        // 1 is the oldest day. Index -1, an out-of-range index or a title shorter than three
        // characters throws, and the catch leaves the label empty.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {

                String substring = "";
                try {
                    int valInt = (int) value;
                    if (value <= finalCamList.size()) {
                        substring = finalCamList.get(valInt - 1).getTitle().substring(0, 3);
                    }
                } catch (Exception e) {
                    // positions without a matching day get no label
                }
                return substring;
            }
        });

        xAxis.setTextColor(PermissionHelper.resolveThemeAttribute(R.attr.colorTextData, activity));
        xAxis.setTypeface(ResourcesCompat.getFont(activity, R.font.extra_bold));
        xAxis.setTextSize(10f);

        // The right axis keeps its scale but shows no labels.
        AxisBase rightAxis = chart.getAxisRight();
        rightAxis.setLabelCount(10);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return "";
            }
        });

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setLabelCount(10);

        // Axis steps 1 to 5 are one minute each; steps 6 to 9 stand for 10, 20, 30 and 60 minutes,
        // matching the height mapping below.
        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                switch ((int) value) {
                    case 1:
                        return "1 min";
                    case 2:
                        return "2 min";
                    case 3:
                        return "3 min";
                    case 4:
                        return "4 min";
                    case 5:
                        return "5 min";
                    case 6:
                        return "10 min";
                    case 7:
                        return "20 min";
                    case 8:
                        return "30 min";
                    case 9:
                        return "60 min";
                    default:
                        return "";
                }

            }
        };

        // Starts as a 0 to 10 range; the maximum drops to 5 below when no day is longer than five
        // minutes.
        yAxis.setAxisMaximum(10f);
        yAxis.setAxisMinimum(0f);
        yAxis.setValueFormatter(valueFormatter);
        yAxis.setTextColor(PermissionHelper.resolveThemeAttribute(R.attr.colorTextData, activity));
        yAxis.setTypeface(ResourcesCompat.getFont(activity, R.font.regular));

        ArrayList<BarEntry> yMicValue = new ArrayList<>();
        ArrayList<BarEntry> yCamValue = new ArrayList<>();
        ArrayList<BarEntry> yLocValues = new ArrayList<>();

        // Dates come from the last camera entry's end date counted back one day per entry, not
        // from each entry's own time, and are then reversed so index 0 is the oldest.
        Date startDate = DateTimeUtils.parseDateFromMillis(finalCamList.get(finalCamList.size() - 1).getEndTime());
        ArrayList<String> dayList = new ArrayList<>();

        for (int i = finalCamList.size() - 1; i >= 0; i--) {

            if (i == finalCamList.size() - 1) {
                startDate = DateTimeUtils.parseDateFromMillis(finalCamList.get(finalCamList.size() - 1).getEndTime());
            } else {
                startDate = DateTimeUtils.minusOneDay(startDate);
            }
            dayList.add(DateTimeUtils.formatDayWithOrdinal(startDate));
        }
        Collections.reverse(dayList);

        // Collects a date label only for positions that have data; its first and last entries fill
        // the start and end date texts.
        ArrayList<String> stringArrayList = new ArrayList<>();

        long totalMicTime = 0;
        long totalCamTime = 0;
        long totalLocTime = 0;

        // Becomes true if any series on any shown day is over 300 seconds, which picks the
        // ten-step axis.
        boolean isItemMoreThanMinTime = false;

        // x runs from 1 to 7. The microphone and location lists are read under the camera list's
        // bound, which holds because all three were padded and trimmed to the same length.
        // Positions past the data get zero bars in all three series.
        for (int i = 1; i <= 7; i++) {

            if ((i - 1) < finalCamList.size()) {
                // The totals add up the raw getStartTime values of the shown days; formatDuration
                // turns them into text at the end.
                totalMicTime += finalMicList.get(i - 1).getStartTime();
                totalCamTime += finalCamList.get(i - 1).getStartTime();
                totalLocTime += finalLocList.get(i - 1).getStartTime();

                // whole seconds converted to minutes, then mapped onto the non-linear axis scale
                float micHeight = (finalMicList.get(i - 1).getStartTime() / 1000L / 60f);

                // Whole seconds from integer division, so this means more than five minutes.
                if (finalMicList.get(i - 1).getStartTime() / 1000L > 300L) {
                    isItemMoreThanMinTime = true;
                }

                // For minutes m: up to 5 stays as it is; above 5 up to 10 becomes m/5+4 (10 gives
                // 6); above 10 up to 30 becomes m/10+5 (20 gives 7, 30 gives 8); above 30 up to 60
                // becomes m/30+7 (60 gives 9).
                if (micHeight > 5 && micHeight <= 10) {
                    micHeight = (micHeight / 5f) + 5;
                    micHeight -= 1f;
                } else if ((micHeight > 10 && micHeight <= 20) || (micHeight > 20 && micHeight <= 30)) {
                    micHeight = (micHeight / 10f) + 6;
                    micHeight -= 1f;
                } else if (micHeight > 30 && micHeight <= 60) {
                    micHeight = (micHeight / 30f) + 8;
                    micHeight -= 1f;
                }
                // This is a separate if, so only values the branches above left alone reach it.
                // For above 60 up to 1440 minutes the result is m/1380+9, so 120 gives about 9.09
                // and 1440 about 10.04. Anything above 1440 keeps its raw minute count.
                if (micHeight > 60 && micHeight <= 1440) {
                    micHeight = (micHeight / 1380f) + 9;
                }

                // Raw values from 11 to 999 would give 0 minutes after the integer division, so
                // they are drawn at 0.01 instead.
                if ((finalMicList.get(i - 1).getStartTime() > 10) && (finalMicList.get(i - 1).getStartTime() < 1000)) {
                    yMicValue.add(new BarEntry(i, 0.01f));
                } else {
                    yMicValue.add(new BarEntry(i, micHeight));
                }

                // Same height mapping for the camera value.
                float camHeight = (finalCamList.get(i - 1).getStartTime() / 1000L / 60f);
                if (finalCamList.get(i - 1).getStartTime() / 1000L > 300L) {
                    isItemMoreThanMinTime = true;
                }

                if (camHeight > 5 && camHeight <= 10) {
                    camHeight = (camHeight / 5f) + 5;
                    camHeight -= 1f;
                } else if ((camHeight > 10 && camHeight <= 20) || (camHeight > 20 && camHeight <= 30)) {
                    camHeight = (camHeight / 10f) + 6;
                    camHeight -= 1f;
                } else if (camHeight > 30 && camHeight <= 60) {
                    camHeight = (camHeight / 30f) + 8;
                    camHeight -= 1f;
                }
                if (camHeight > 60 && camHeight <= 1440) {
                    camHeight = (camHeight / 1380f) + 9;
                }

                if ((finalCamList.get(i - 1).getStartTime() > 10) && (finalCamList.get(i - 1).getStartTime() < 1000)) {
                    yCamValue.add(new BarEntry(i, 0.01f));
                } else {
                    yCamValue.add(new BarEntry(i, camHeight));
                }

                // Same height mapping for the location value.
                float locHeight = (finalLocList.get(i - 1).getStartTime() / 1000L / 60f);

                if (finalLocList.get(i - 1).getStartTime() / 1000L > 300L) {
                    isItemMoreThanMinTime = true;
                }

                if (locHeight > 5 && locHeight <= 10) {
                    locHeight = (locHeight / 5f) + 5;
                    locHeight -= 1f;
                } else if ((locHeight > 10 && locHeight <= 20) || (locHeight > 20 && locHeight <= 30)) {
                    locHeight = (locHeight / 10f) + 6;
                    locHeight -= 1f;
                } else if (locHeight > 30 && locHeight <= 60) {
                    locHeight = (locHeight / 30f) + 8;
                    locHeight -= 1f;
                }
                if (locHeight > 60 && locHeight <= 1440) {
                    locHeight = (locHeight / 1380f) + 9;
                }

                if ((finalLocList.get(i - 1).getStartTime() > 10) && (finalLocList.get(i - 1).getStartTime() < 1000)) {
                    yLocValues.add(new BarEntry(i, 0.01f));
                } else {
                    yLocValues.add(new BarEntry(i, locHeight));
                }

                // i - 1 lines up with the same day's date in dayList, since both follow the camera
                // list's order.
                stringArrayList.add(dayList.get(i - 1));

            } else {
                yMicValue.add(new BarEntry(i, 0f));
                yCamValue.add(new BarEntry(i, 0f));
                yLocValues.add(new BarEntry(i, 0f));
            }
        }

        // The ten-step axis covers values up to 60 minutes and beyond; the five-step axis shows
        // only the one-minute steps.
        if (isItemMoreThanMinTime) {
            yAxis.setLabelCount(10);
            yAxis.setAxisMaximum(10f);
        } else {
            yAxis.setLabelCount(5);
            yAxis.setAxisMaximum(5f);
        }

        String lastDate = stringArrayList.get(stringArrayList.size() - 1);

        String endDate = "";

        // The end text reads "Today" when the newest label equals today's formatted date.
        if (lastDate.equals(DateTimeUtils.formatDayWithOrdinal(DateTimeUtils.parseDateFromMillis(System.currentTimeMillis())))) {
            endDate = "Today";
        } else {
            endDate = lastDate;
        }

        startDateText.setText(stringArrayList.get(0));
        endDateText.setText(endDate);

        BarDataSet micSet = new BarDataSet(yMicValue, "Microphone");
        BarDataSet camSet = new BarDataSet(yCamValue, "Camera");
        BarDataSet locSet = new BarDataSet(yLocValues, "Location");

        micSet.setColor(ContextCompat.getColor(activity, R.color.mic_col));
        camSet.setColors(new int[]{ContextCompat.getColor(activity, R.color.camera_col)});
        locSet.setColors(new int[]{ContextCompat.getColor(activity, R.color.loc_col)});

        // Values are drawn, but each formatter returns text only for bars taller than 9, meaning
        // more than 60 minutes.
        micSet.setDrawValues(true);
        camSet.setDrawValues(true);
        locSet.setDrawValues(true);

        // after grouping, the microphone bar sits left of the group centre, so its x truncates to the day index
        micSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getBarLabel(BarEntry barEntry) {
                if (barEntry.getY() > 9) {
                    int val = (int) barEntry.getX();
                    return val >= 0 && val < finalMicList.size() ? DateTimeUtils.formatHoursMinutes(finalMicList.get((val))
                            .getStartTime()) : "";
                } else {
                    return "";
                }
            }
        });

        micSet.setValueTextColor(PermissionHelper.resolveThemeAttribute(R.attr.colorTextData, activity));

        // groupBars moves the entries. Each group spans 1.0 (3 × 0.22 + 0.34) and starts at 0.5,
        // so day index k puts its bars near 0.78+k, 1.00+k and 1.22+k. Subtracting 1 from the
        // camera and location x values after truncation gives k.
        camSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getBarLabel(BarEntry barEntry) {
                if (barEntry.getY() > 9) {
                    int val = (int) barEntry.getX() - 1;
                    return val >= 0 && val < finalCamList.size() ? DateTimeUtils.formatHoursMinutes(finalCamList.get((val))
                            .getStartTime()) : "";
                } else {
                    return "";
                }
            }
        });

        camSet.setValueTextColor(PermissionHelper.resolveThemeAttribute(R.attr.colorTextData, activity));

        locSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getBarLabel(BarEntry barEntry) {
                if (barEntry.getY() > 9) {
                    int val = (int) barEntry.getX() - 1;
                    return val >= 0 && val < finalLocList.size() ? DateTimeUtils.formatHoursMinutes(finalLocList.get((val))
                            .getStartTime()) : "";
                } else {
                    return "";
                }
            }
        });

        locSet.setValueTextColor(PermissionHelper.resolveThemeAttribute(R.attr.colorTextData, activity));

        BarData data = new BarData(micSet, camSet, locSet);
        chart.setData(data);
        // Bar width must be set before groupBars, because the group layout is computed from it.
        chart.getBarData().setBarWidth(0.2f);

        // The arguments are the starting x, the space between groups and the space between bars.
        chart.groupBars(0.5f, 0.34f, 0.02f);
        chart.invalidate();

        // An empty duration text shows "-" instead.
        String finalMicText = DateTimeUtils.formatDuration(totalMicTime);
        String finalCamText = DateTimeUtils.formatDuration(totalCamTime);
        String finalLocText = DateTimeUtils.formatDuration(totalLocTime);

        if (TextUtils.isEmpty(finalMicText)) {
            finalMicText = "-";
        }
        if (TextUtils.isEmpty(finalCamText)) {
            finalCamText = "-";
        }
        if (TextUtils.isEmpty(finalLocText)) {
            finalLocText = "-";
        }

        micTimeText.setText(finalMicText);
        camTimeText.setText(finalCamText);
        locTimeText.setText(finalLocText);
    }

    /**
     * Callers attach this view to the screen; it is created once in the constructor.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Forwards only the view ID; the subscriber decides what each button does.
     */
    void onClick(View v) {
        clickSubject.onNext(v.getId());
    }

    /**
     * Returns the subject typed as an Observable, so callers can subscribe but cannot push values
     * through this method's return type.
     */
    public Observable<Integer> getClickEvents() {
        return clickSubject;
    }
}

/*
 * Text helpers for video lists. They join strings, turn ISO 8601 durations and timestamps into
 * readable text, and show view counts either in full or in short K/M/B form.
 */
package com.pridevo.floattube.helper;

import android.content.Context;
import android.widget.TextView;

import com.common.base.util.CollectionUtils;
import com.google.api.client.util.DateTime;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.entity.VideoItem;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class NumberFormatter {

  // SUFFIXES is used by formatCount().
  private static final NavigableMap<Long, String> SUFFIXES = new TreeMap<>();

  static {
    SUFFIXES.put(1_000L, "K");
    SUFFIXES.put(1_000_000L, "M");
    SUFFIXES.put(1_000_000_000L, "B");
  }

  public static String join(List<String> strings) {
    // When CollectionUtils.isEmpty reports no items, the result is empty; otherwise items are
    // joined with a bare comma, e.g. [a, b] gives "a,b".
    if (CollectionUtils.isEmpty(strings)) {
      return "";
    }

    StringBuilder sb = new StringBuilder();
    boolean isFirst = true;
    for (String str : strings) {
      if (isFirst) {
        isFirst = false;
      } else {
        sb.append(",");
      }

      sb.append(str);

    }

    return sb.toString();
  }

  public static String formatDuration(String input){
      // Parses an ISO 8601 period such as "PT4M13S" into a 253-second duration before formatting;
      // malformed input makes parsePeriod throw IllegalArgumentException.
      return net.danlew.android.joda.DateUtils.formatElapsedTime(org.joda.time.format.ISOPeriodFormat.standard().parsePeriod(input).toStandardDuration());
  }

  public static String timeAgo(DateTime dateTime) {
    PrettyTime pt = new PrettyTime();
    // getValue is milliseconds since the epoch, and PrettyTime renders that instant relative to
    // now.
    return pt.format(new Date(dateTime.getValue()));
  }

  public static void setViewCount(Context context, TextView view, VideoItem videoItem) {
    view.setText(NumberFormats.COUNT_FORMAT.format(videoItem.getViewCount()) + " " + context.getString(R.string.views));
  }

  public static String formatCount(long value) {
    //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
    if (value == Long.MIN_VALUE) {
      // Shifting by one cannot change the output, because the division below drops the last digits
      // anyway.
      return formatCount(Long.MIN_VALUE + 1);
    }

    if (value < 0) {
      return "-" + formatCount(-value);
    }

    if (value < 1000) {
      return Long.toString(value); //deal with easy case
    }

    // floorEntry picks the largest threshold not above value; e.g. 999,999 uses K and gives
    // "999K", and every value from a billion up uses B.
    Map.Entry<Long, String> e = SUFFIXES.floorEntry(value);
    Long divideBy = e.getKey();
    String suffix = e.getValue();

    // e.g. 1,234,567 uses divisor 100,000 and gives 12, so "1.2M"; 15,000 gives 150, so "15K";
    // 1,000,000 gives 10, shown as "1M".
    long truncated = value / (divideBy / 10); //the number part of the output times 10
    // A decimal appears only below ten units and only when the tenths digit is non-zero.
    boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
    return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
  }

}

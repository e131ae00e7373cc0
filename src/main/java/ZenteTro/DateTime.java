package ZenteTro;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;
import java.util.Locale;

/**
 * A mutable point in time, kept in UTC.
 */
public class DateTime
{
  /**
   * Indexed by compare's precision; a value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
   */
  private static final ChronoUnit[] PRECISION = { ChronoUnit.DAYS, ChronoUnit.HOURS, ChronoUnit.MINUTES, ChronoUnit.SECONDS };
  
  private OffsetDateTime value;
  
  public DateTime() {
    this(OffsetDateTime.now(ZoneOffset.UTC));
  }
  
  private DateTime(OffsetDateTime value) {
    // Every constructor converts to UTC, so compare orders by instant and the literal Z in formats
    // is right.
    this.value = value.withOffsetSameInstant(ZoneOffset.UTC);
  }
  
  public static DateTime now() {
    return new DateTime();
  }
  
  /**
   * ISO-8601 text with an offset, such as 1990-01-01T00:00:00Z.
   */
  public static DateTime parse(String text) {
    return new DateTime(OffsetDateTime.parse(text));
  }
  
  /**
   * Also takes date-only text and "yyyy-MM-dd HH:mm:ss"; text without a zone is read in UTC, or
   * in the local zone when local is set. Unreadable text throws when strict, else gives null.
   */
  public static DateTime parseFlexible(String text, boolean local, boolean strict)
  {
    // The space becomes T so "yyyy-MM-dd HH:mm:ss" reads as ISO text. Null text throws even when
    // not strict.
    String iso = text.trim().replace(' ', 'T');
    try {
      // A ten-character text is taken as a date alone and gets midnight added.
      TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parse(iso.length() == 10 ? iso + "T00:00:00" : iso);
      ZoneId zone = parsed.query(TemporalQueries.zone());
      // A zone in the text always wins over the local flag.
      return new DateTime(LocalDateTime.from(parsed).atZone(zone != null ? zone : local ? ZoneId.systemDefault() : ZoneOffset.UTC).toOffsetDateTime());
    } catch (DateTimeParseException ex) {
      if (strict) throw ex;
      return null;
    }
  }
  
  /**
   * A copy in whole seconds.
   */
  public DateTime normalized() {
    return new DateTime(value.truncatedTo(ChronoUnit.SECONDS));
  }
  
  public String format(String pattern) {
    return DateTimeFormatter.ofPattern(pattern, Locale.ROOT).format(value);
  }
  
  public void addYears(int years) {
    value = value.plusYears(years);
  }
  
  /**
   * plusMonths cuts the day to the month's end, so the 31st plus one month gives that month's last
   * day.
   */
  public void addMonths(int months) {
    value = value.plusMonths(months);
  }
  
  public void addDays(int days) {
    value = value.plusDays(days);
  }
  
  public void addSeconds(int seconds) {
    value = value.plusSeconds(seconds);
  }
  
  /**
   * Below, at or above zero as this is before, at or after other, both cut to the precision: 0
   * days, 1 hours, 2 minutes, 3 seconds.
   */
  public int compare(DateTime other, int precision) {
    return value.truncatedTo(PRECISION[precision]).compareTo(other.value.truncatedTo(PRECISION[precision]));
  }
}

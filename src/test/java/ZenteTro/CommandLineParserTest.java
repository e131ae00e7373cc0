/*
 * Tests CommandLineParser and ValueConverter against three options: "-o" needs a value, "-n" may
 * take one, and "--verbose" takes none. The tests check that parsing records recognised options in
 * order, converts values and ignores stray arguments. They also show that each parse replaces an
 * option's earlier values and that missing values and unknown options are refused with exact
 * messages. JUnit makes a new instance for each test, so options added in one test do not reach
 * another.
 */
package ZenteTro;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class CommandLineParserTest
{
  private final CommandOption output = new CommandOption("-o", true, false, false);
  private final CommandOption number = new CommandOption("-n", true, true, false);
  private final CommandOption verbose = new CommandOption("--verbose", false, false, false);
  private final OptionSet options = new OptionSet();
  
  public CommandLineParserTest()
  {
    options.add(output);
    options.add(number);
    options.add(verbose);
  }
  
  /**
   * Passes only if parse throws CommandLineException with exactly this message; a successful parse
   * fails the test with the arguments shown.
   */
  private void assertRefused(String expected, String... args)
  {
    try {
      new CommandLineParser().parse(options, args);
      fail("accepted " + Arrays.toString(args));
    } catch (CommandLineException ex) {
      assertEquals(expected, ex.getMessage());
    }
  }
  
  @Test
  public void parsesOptionsAndConvertsValues() throws Exception
  {
    // "stray" is not an option and appears nowhere in the result, and "-5" is taken as -n's value
    // although it starts with a dash.
    ParsedCommandLine parsed = new CommandLineParser().parse(options,
      new String[] { "-o", "out.txt", "stray", "-n", "-5", "--verbose" });
    
    assertEquals(Arrays.asList(output, number, verbose), parsed.getOptions());
    assertEquals(Arrays.asList("out.txt"), output.getValues());
    // The value text is converted, so "-5" arrives as the Long -5.
    assertEquals(Arrays.asList(-5L), number.getValues());
    assertTrue(verbose.getValues().isEmpty());
    
    // An optional value may be left out when the next argument is a known option.
    new CommandLineParser().parse(options, new String[] { "-n", "-o", "2.5" });
    // After the second parse -n has no values, so the first parse's -5 is gone, and -o holds only
    // 2.5, not out.txt.
    assertTrue(number.getValues().isEmpty());
    assertEquals(Arrays.asList(2.5), output.getValues());
  }
  
  @Test
  public void convertsValueText()
  {
    // Integer text of up to 18 digits becomes a Long, decimal text a Double, and true or false in
    // any case a Boolean.
    assertEquals(42L, ValueConverter.convert("42"));
    assertEquals(-0.5, ValueConverter.convert("-0.5"));
    assertEquals(Boolean.TRUE, ValueConverter.convert("TRUE"));
    // "5d" stays a String because the decimal pattern needs a digit, a dot and digits, although
    // Double.valueOf would accept it.
    assertEquals("5d", ValueConverter.convert("5d"));
  }
  
  @Test
  public void refusesBadCommandLines()
  {
    assertRefused("Unknown option: -x.", "-x");
    assertRefused("Missing value for option: -o.", "-o");
    // A known option in the value position is not taken as -o's value, so -o is reported as
    // missing one.
    assertRefused("Missing value for option: -o.", "-o", "--verbose");
    
    // Although its second flag matches -n's, this option's third flag makes a value required, and
    // leaving it out is refused.
    options.add(new CommandOption("-r", true, true, true));
    assertRefused("Missing value for option: -r.", "-r");
  }
}

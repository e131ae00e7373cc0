/*
 * Parses SQL with ParsedQuery, points a RestQueryBuilder at the QueryNode of the FROM table and
 * processes the WHERE criteria, then reads the endpoint path from getQueryString and the
 * parameters from buildQueryString. The params helpers split and URL-decode parameters into a set,
 * so their order never matters. Calls such as addDateRange are made on the built builder before
 * its parameters are read.
 */
package ZenteTro;

import static org.junit.Assert.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class RestQueryBuilderTest
{
  private static RestQueryBuilder build(String sql) throws Exception
  {
    ParsedQuery query = ParsedQuery.parse(sql);
    RestQueryBuilder builder = new RestQueryBuilder();
    builder.setQueryNode(QueryNode.forTable(query.getSource().getName()));
    builder.processStatement(query.getCriteria());
    return builder;
  }
  
  private static Set<String> params(RestQueryBuilder builder)
  {
    Set<String> params = new HashSet<String>();
    // Splits on & before decoding, so an encoded & inside a value stays within its parameter.
    for (String param : builder.buildQueryString().split("&")) params.add(URLDecoder.decode(param, StandardCharsets.UTF_8));
    return params;
  }
  
  private static Set<String> params(String sql) throws Exception
  {
    return params(build(sql));
  }
  
  private static Set<String> set(String... params)
  {
    return new HashSet<String>(Arrays.asList(params));
  }
  
  @Test
  public void choosesTheEndpointPath() throws Exception
  {
    RestQueryBuilder byId = build("SELECT * FROM Invoices WHERE id = 'INV-7'");
    // An id equality becomes a path segment rather than a parameter; buildPath adds /json/ for
    // rest and leaves the path unchanged for SOAP.
    assertEquals("v2/invoicing/invoices/INV-7", byId.getQueryString());
    assertEquals("/json/v2/invoicing/invoices/INV-7", byId.buildPath(byId.getQueryString(), "rest"));
    assertEquals("v2/x", byId.buildPath("v2/x", "SOAP"));
    assertEquals("v2/invoicing/invoices", build("SELECT * FROM Invoices").getQueryString());
    assertEquals("v1/customer/disputes/D-1", build("SELECT * FROM Disputes WHERE DisputeId = 'D-1'").getQueryString());
    try {
      // Filtering OrderDetails only on the column other throws ApiException.
      build("SELECT * FROM OrderDetails WHERE other = 'O-1'");
      fail();
    } catch (ApiException expected) {
    }
  }
  
  @Test
  public void sendsLimitsAndEncodedValues() throws Exception
  {
    RestQueryBuilder builder = build("SELECT * FROM Invoices WHERE status = 'a b&c+d' LIMIT 5");
    // LIMIT maps to page_size for Invoices; the raw value is form-encoded, with space as +, & as
    // %26 and + as %2B.
    assertEquals(set("page_size=5", "status=a+b%26c%2Bd"), new HashSet<String>(Arrays.asList(builder.buildQueryString().split("&"))));
    // TransactionDetails takes its limit as count and sends no parameter for its criteria;
    // CryptoBalances gets include_crypto_currencies=true even with no WHERE.
    assertEquals(set("count=3"), params("SELECT * FROM TransactionDetails WHERE transactionid = 'A' AND amount = '3' LIMIT 3"));
    assertEquals(set("include_crypto_currencies=true"), params("SELECT * FROM CryptoBalances"));
    
    ArrayList<String[]> extra = new ArrayList<String[]>();
    extra.add(new String[] { "page", "2" });
    // buildParamList puts the extra pairs after the builder's own two parameters, so page is at
    // index 2.
    ArrayList<RestQueryBuilder.QueryParam> list = builder.buildParamList(extra);
    assertEquals(3, list.size());
    assertEquals("page=2", list.get(2).name + "=" + list.get(2).value);
  }
  
  @Test
  public void mapsDatesToInclusiveRanges() throws Exception
  {
    // Strict bounds become inclusive: > 2020-01-31 23:59:59 moves up a second to
    // 2020-02-01T00:00:00, < 2020-03-01 moves down a second to 2020-02-29T23:59:59, and for
    // invoice_date > 2020-02-28 moves up a day.
    assertEquals(set("start_date=2020-02-01T00:00:00Z", "end_date=2020-02-29T23:59:59Z"),
      params("SELECT * FROM TransactionReports WHERE transaction_date > '2020-01-31 23:59:59' AND transaction_date < '2020-03-01'"));
    assertEquals(set("invoice_date_start=2020-02-29T00:00:00Z", "invoice_date_end=2020-03-31T00:00:00Z"),
      params("SELECT * FROM Invoices WHERE invoice_date > '2020-02-28' AND invoice_date <= '2020-03-31'"));
    // Equality sets both ends to the same instant, converted from +02:00 to UTC.
    assertEquals(set("start_date=2021-05-06T07:08:09Z", "end_date=2021-05-06T07:08:09Z"),
      params("SELECT * FROM TransactionReports WHERE transaction_date = '2021-05-06T09:08:09+02:00'"));
    // update_time_after keeps its name and is written with milliseconds.
    assertEquals(set("update_time_after=2020-01-02T03:04:05.000Z"),
      params("SELECT * FROM Disputes WHERE update_time_after >= '2020-01-02 03:04:05'"));
  }
  
  @Test
  public void fillsMissingDateBounds() throws Exception
  {
    RestQueryBuilder startOnly = build("SELECT * FROM TransactionReports WHERE transaction_date >= '2020-01-31'");
    // addDateRange fills the missing bound one month away, clamped to the month's end: a start of
    // 2020-01-31 gives an end of 2020-02-29, and an end of 2020-03-31 gives a start of 2020-02-29.
    startOnly.addDateRange();
    assertEquals(set("start_date=2020-01-31T00:00:00Z", "end_date=2020-02-29T00:00:00Z"), params(startOnly));
    RestQueryBuilder endOnly = build("SELECT * FROM TransactionReports WHERE transaction_date <= '2020-03-31'");
    endOnly.addDateRange();
    assertEquals(set("start_date=2020-02-29T00:00:00Z", "end_date=2020-03-31T00:00:00Z"), params(endOnly));
    try {
      // A start in the future makes addDateRange throw with code "500".
      build("SELECT * FROM TransactionReports WHERE transaction_date >= '2999-01-01'").addDateRange();
      fail();
    } catch (ApiException ex) {
      assertEquals("500", ex.getCode());
      assertEquals("StartDate should be less than the current time to seconds.", ex.getMessage());
    }
    
    Map<String, String> values = new HashMap<String, String>();
    RestQueryBuilder subscriptions = build("SELECT * FROM SubscriptionTransactions WHERE SubscriptionId = 'S-1'");
    assertEquals("v1/billing/subscriptions/S-1/transactions", subscriptions.getQueryString());
    subscriptions.addDateRange();
    for (String param : params(subscriptions)) values.put(param.split("=")[0], param.split("=")[1]);
    // The subscription range rests on the current time, so it is checked by moving end_time back a
    // year and comparing with start_time.
    DateTime end = DateTime.parse(values.get("end_time"));
    end.addYears(-1);
    assertEquals(values.get("start_time"), end.format(DateFormats.STANDARD));
    
    RestQueryBuilder given = build("SELECT * FROM TransactionReports WHERE StartDate = '2001-02-03'");
    given.addStartDate();
    assertEquals(set("StartDate=2001-02-03T00:00:00Z"), params(given));
    RestQueryBuilder none = build("SELECT * FROM Balances");
    none.addStartDate();
    // addStartDate keeps a given StartDate and otherwise uses 1990-01-01.
    assertEquals(set("StartDate=1990-01-01T00:00:00Z"), params(none));
  }
  
  @Test
  public void namesFieldsByPostnameThenXpath()
  {
    Map<String, String> attributes = new HashMap<String, String>();
    attributes.put("other:xpath", "x/path");
    FieldRef field = new FieldRef("Invoices", "status", 12, attributes);
    RestQueryBuilder builder = new RestQueryBuilder();
    // getFieldName prefers a non-empty other:postname and otherwise falls back to other:xpath.
    assertEquals("x/path", builder.getFieldName(field));
    attributes.put("other:postname", "");
    assertEquals("x/path", builder.getFieldName(field));
    attributes.put("other:postname", "state");
    assertEquals("state", builder.getFieldName(field));
  }
}

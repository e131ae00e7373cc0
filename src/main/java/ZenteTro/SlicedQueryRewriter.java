/*
 * Intercepts SELECT requests for a fixed set of tables with a known key column. When the query's
 * condition names key values, it splits the query into one request per value. The _querysliced
 * context property records whether slicing happened, and a null result leaves the request as is.
 */
package ZenteTro;

import java.util.ArrayList;

public class SlicedQueryRewriter
  implements QueryInterceptor
{
  protected PropertyBag context;
  
  public SlicedQueryRewriter() {}
  
  @Override
  public QueryRequest[] intercept(QueryContext queryContext, QueryRequest request)
  {
    if (request.getStatement().getType() == StatementType.SELECT) {
      context = queryContext;
      try {
        // Reset before each attempt so an earlier slicing result is not reported; failures to set
        // the property are ignored.
        context.setProperty("_querysliced", "false");
      } catch (Exception ignored) {}
      return slicedQueries(request);
    }
    return null;
  }
  
  // Splits a SELECT into one query per key value found in its condition.
  private QueryRequest[] slicedQueries(QueryRequest request) {
    QueryRequest[] slices = null;
    ParsedQuery statement = request.getStatement();
    // The lower-cased table name is used both for the key lookup and in the rebuilt query text.
    String table = statement.getSource().getName().toLowerCase();
    
    String keyColumn = keyColumnFor(table);
    if (!StringUtil.isNullOrEmpty(keyColumn)) {
      LimitStatement criteria = statement.getCriteria();
      if (criteria.getCondition() != null) {
        ArrayList<String> keyValues = new ArrayList<String>();
        // Collects the values compared against the key column in the condition; with none, no
        // slices are made.
        FilterBuilder.collectValues(criteria.getCondition(), keyValues, keyColumn);
        if (keyValues.size() > 0) {
          try { context.setProperty("_querysliced", "true");
          } catch (Exception ignored) {}
          slices = new QueryRequest[keyValues.size()];
          for (int i = 0; i < keyValues.size(); i++) {
            // E.g. invoices with collected values 5 and O'x yields WHERE id = '5' and WHERE id =
            // 'O''x'. Each slice selects all columns with flag 1 and keeps none of the original
            // criteria.
            slices[i] = new QueryRequest(ParsedQuery.parse("SELECT * FROM " + table + " WHERE " + keyColumn + " = '" + String.valueOf(keyValues.get(i)).replace("'", "''") + "'"), 1);
          }
        }
      }
    }
    
    return slices;
  }
  
  /**
   * Comparison ignores case; unlisted tables return null, so no slicing happens.
   */
  private String keyColumnFor(String tableName) {
    if (StringUtil.equalsIgnoreCase(tableName, "transactiondetails")) return "transactionid";
    if (StringUtil.equalsIgnoreCase(tableName, "transactionitems")) return "transactionid";
    if (StringUtil.equalsIgnoreCase(tableName, "authorizationdetails")) return "id";
    if (StringUtil.equalsIgnoreCase(tableName, "capturedetails")) return "id";
    if (StringUtil.equalsIgnoreCase(tableName, "orderdetails")) return "id";
    if (StringUtil.equalsIgnoreCase(tableName, "paymenttransactions")) return "paymentid";
    if (StringUtil.equalsIgnoreCase(tableName, "refunddetails")) return "id";
    if (StringUtil.equalsIgnoreCase(tableName, "saledetails")) return "id";
    if (StringUtil.equalsIgnoreCase(tableName, "invoices")) return "id";
    if (StringUtil.equalsIgnoreCase(tableName, "notifications")) return "webhookid";
    if ((StringUtil.equalsIgnoreCase(tableName, "disputetransactions")) || 
      (StringUtil.equalsIgnoreCase(tableName, "disputedetails"))) return "disputeid";
    return null;
  }
}

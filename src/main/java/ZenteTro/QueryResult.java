/*
 * Holds a result's column names, its rows as Object arrays in column order, and an affected-row
 * count. RestDataProvider fills this count with the row count.
 */
package ZenteTro;

import java.util.List;

public class QueryResult
{
  private List<String> columns;
  private List<Object[]> rows;
  private int rowsAffected;
  
  public QueryResult(List<String> columns, List<Object[]> rows, int rowsAffected)
  {
    this.columns = columns;
    this.rows = rows;
    this.rowsAffected = rowsAffected;
  }
  
  public List<String> getColumns() {
    return columns;
  }
  
  public List<Object[]> getRows() {
    return rows;
  }
  
  public int getRowsAffected() {
    return rowsAffected;
  }
  
  /**
   * Lets go of the rows.
   */
  public void close() {
    // The constructor stores the caller's list itself, so clearing here also empties any other
    // holder of that list.
    rows.clear();
  }
}

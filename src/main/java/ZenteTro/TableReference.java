/*
 * Holds a table's name; StatementExecutor builds one from the statement source's name.
 */
package ZenteTro;

public class TableReference
{
  private String name;
  
  public TableReference(String name) {
    this.name = name;
  }
  
  public String getName() {
    return name;
  }
}

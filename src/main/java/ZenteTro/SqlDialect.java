/*
 * Renders a parsed statement back to SQL text, and only the Sqlite dialect name is known. render
 * writes the optional CACHE prefix, the column list, FROM, WHERE through the recursive condition
 * helper, and LIMIT. QueryAnalyzer compares this text with a statement's original text.
 */
package ZenteTro;

/**
 * Writes statements as SQL text: names in "double quotes", text in single quotes.
 */
public class SqlDialect
{
  public static SqlDialect forName(String name) throws ApiException
  {
    // The name matches in any case, and a null name is refused too.
    if (!StringUtil.equalsIgnoreCase(name, "Sqlite")) {
      throw new ApiException("500", "Unknown SQL dialect: " + name + ".");
    }
    return new SqlDialect();
  }
  
  static String quote(String name) {
    // An embedded double quote is doubled, so a"b becomes "a""b".
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }
  
  private static String value(ValueHolder value) {
    // Only TEXT is quoted, with single quotes doubled, so O'Neil becomes 'O''Neil'; every other
    // kind, a parameter such as @id included, is written as it stands.
    return value.kind == FilterBuilder.ValueKind.TEXT ? "'" + value.value.replace("'", "''") + "'" : value.value;
  }
  
  public String render(SqlStatement statement)
  {
    StringBuilder sql = new StringBuilder();
    // A statement that is not a SelectStatement gets an empty one, so neither a CACHE part nor a
    // LIMIT is written.
    SelectStatement select = statement instanceof SelectStatement ? (SelectStatement)statement : new SelectStatement();
    if (select.cache) {
      sql.append("CACHE ");
      if (select.cacheTable != null) sql.append(quote(select.cacheTable)).append(' ');
      if (select.schemaOnly) sql.append("SCHEMA ONLY ");
    }
    sql.append("SELECT ");
    for (int i = 0; i < statement.getColumns().size(); i++) {
      ColumnExpression item = (ColumnExpression)statement.getColumns().get(i).getValue();
      sql.append(i > 0 ? ", " : "");
      // A literal column becomes value AS "name"; the bare * stays unquoted, while every other
      // name is quoted.
      sql.append(item.literal != null ? value(item.literal) + " AS " + quote(item.name) : item.name.equals("*") ? "*" : quote(item.name));
    }
    sql.append(" FROM ").append(quote(statement.getTableName()));
    if (statement.getCondition() != null) sql.append(" WHERE ").append(condition(statement.getCondition(), false));
    // A limit of 0 or less writes no LIMIT.
    if (select.limit > 0) sql.append(" LIMIT ").append(select.limit);
    return sql.toString();
  }
  
  /**
   * A nested AND or OR is put in parentheses, so the text parses back to the same tree.
   */
  private String condition(Condition c, boolean nested)
  {
    if (c instanceof ComparisonCondition) {
      ComparisonCondition cc = (ComparisonCondition)c;
      return quote(cc.getColumn()) + " " + cc.getOperator().symbol + " " + value(cc.getValue());
    }
    // Any condition that is not a comparison must be an AndCondition, whose operator picks AND or
    // OR.
    AndCondition and = (AndCondition)c;
    String text = condition(and.getLeft(), true) + (and.getOperator() == LogicalOperator.And ? " AND " : " OR ") + condition(and.getRight(), true);
    // Only nested AND or OR nodes get parentheses, so A OR (B AND C) renders as A OR (B AND C),
    // with no outer parentheses.
    return nested ? "(" + text + ")" : text;
  }
}

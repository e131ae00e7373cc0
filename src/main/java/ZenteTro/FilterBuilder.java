package ZenteTro;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FilterBuilder
{
  /**
   * Matches {word}, such as {id}; the word must consist of letters, digits or underscores.
   */
  private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");
  
  static enum ValueKind
  {
    UNKNOWN, 
    COLUMN, 
    TEXT, 
    NUMBER, 
    PARAMETER;
  }
  
  /**
   * A literal item gives its value; a column gives none.
   */
  public static void evaluate(ColumnExpression expression, ValueHolder result)
  {
    // A column item leaves result as it was, so the caller's initial kind stays.
    if (expression.literal != null) {
      result.kind = expression.literal.kind;
      result.value = expression.literal.value;
    }
  }
  
  /**
   * param gets the column side: its field in the node, and as text the field's nameAttribute
   * attribute, else its name. filterParam gets the value side when it is a literal. A side that
   * is neither stays UNKNOWN.
   */
  public static void evaluateComparison(ComparisonCondition cc, ValueHolder param, ValueHolder filterParam, QueryNode node, Operator op, String nameAttribute)
  {
    FieldRef field = node.getField(cc.getColumn());
    if (field != null) {
      param.kind = ValueKind.COLUMN;
      param.fieldRef = field;
      // The nameAttribute attribute takes precedence over the field's own name.
      param.value = field.getAttribute(nameAttribute) != null ? field.getAttribute(nameAttribute) : field.getName();
    }
    // PARAMETER values are not copied, so filterParam keeps what the caller gave it.
    if (isLiteral(cc.getValue())) {
      filterParam.kind = cc.getValue().kind;
      filterParam.value = cc.getValue().value;
    }
  }
  
  private static boolean isLiteral(ValueHolder value) {
    return value.kind == ValueKind.TEXT || value.kind == ValueKind.NUMBER;
  }
  
  /**
   * The template with the most placeholders that the filters all fill, values put in; a template
   * without placeholders always fits.
   */
  public static String selectPath(List<Filter> filters, String[] templates) throws ApiException
  {
    String best = null;
    // Starting at -1 lets a template with no placeholders (count 0) be chosen.
    int bestCount = -1;
    for (String template : templates) {
      Matcher m = PLACEHOLDER.matcher(template);
      StringBuilder path = new StringBuilder();
      int count = 0;
      // A count of -1 marks a placeholder without a value and stops the scan of this template.
      while (count >= 0 && m.find()) {
        String value = null;
        for (Filter filter : filters) {
          // With duplicate names, the last matching filter wins.
          if (filter.name.equalsIgnoreCase(m.group(1))) value = filter.value;
        }
        if (value == null) {
          count = -1;
        } else {
          m.appendReplacement(path, Matcher.quoteReplacement(value));
          count++;
        }
      }
      // The comparison is strict, so among equal counts the earliest template wins. A failed
      // template (-1) never wins.
      if (count > bestCount) {
        // The tail is appended only for the new best, after its placeholders were replaced.
        m.appendTail(path);
        best = path.toString();
        bestCount = count;
      }
    }
    // This happens only when templates is empty or every template lacks a value.
    if (best == null) {
      throw new ApiException("500", "The query does not give the values that the endpoint path " + String.join(" or ", templates) + " needs.");
    }
    return best;
  }
  
  /**
   * Adds the text of every literal compared with = to keyColumn, under AND and OR.
   */
  public static void collectValues(Condition condition, List<String> values, String keyColumn)
  {
    if (condition instanceof AndCondition) {
      collectValues(((AndCondition)condition).getLeft(), values, keyColumn);
      collectValues(((AndCondition)condition).getRight(), values, keyColumn);
    } else if (condition instanceof ComparisonCondition) {
      ComparisonCondition cc = (ComparisonCondition)condition;
      if (cc.getOperator() == Operator.EQUAL && cc.getColumn().equalsIgnoreCase(keyColumn) && isLiteral(cc.getValue())) {
        values.add(cc.getValue().value);
      }
    }
  }
}

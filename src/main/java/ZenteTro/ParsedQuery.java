/*
 * Parses query text in two passes: tokenize splits it into tokens, then a recursive-descent parser
 * walks them with the cursor pos and fills source, whose fields are then copied into criteria.
 * parse is the only way in, since the constructor is private, so a caller gets either a fully
 * parsed query or an exception. OR binds looser than AND, parentheses group, and each chain is
 * left-associative.
 */
package ZenteTro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A statement parsed from
 * [CACHE [cache table] [SCHEMA ONLY]] SELECT items FROM table [WHERE condition] [LIMIT n].
 */
public class ParsedQuery
{
  private static final Pattern TOKEN = Pattern.compile(
    "\\s*('(?:[^']|'')*'|\\[[^\\]]*\\]|\"(?:[^\"]|\"\")*\"|@\\w+|-?\\d+(?:\\.\\d+)?|<>|<=|>=|[=<>(),*]|\\w+)");
  /**
   * Compared upper-cased, so "from" is refused as a plain name, while [From] or "From" pass.
   */
  private static final List<String> KEYWORDS = Arrays.asList("CACHE", "SCHEMA", "ONLY", "SELECT", "AS", "FROM", "WHERE", "AND", "OR", "LIMIT");
  
  private String text;
  private SelectStatement source = new SelectStatement();
  private LimitClause criteria = new LimitClause(source);
  private List<String> tokens = new ArrayList<String>();
  private int pos = 0;
  
  private ParsedQuery(String text) {
    this.text = text;
  }
  
  /**
   * Text outside the grammar is an ApiException. Callers such as SlicedQueryRewriter do not
   * declare it, so it is thrown unchecked.
   */
  public static ParsedQuery parse(String text)
  {
    ParsedQuery query = new ParsedQuery(text);
    try {
      query.tokenize();
      query.parseQuery();
    } catch (ApiException ex) {
      throw ParsedQuery.<RuntimeException>unchecked(ex);
    }
    return query;
  }
  
  @SuppressWarnings("unchecked")
  private static <E extends Exception> E unchecked(Exception ex) throws E {
    // The cast to E is erased, so the ApiException itself leaves unchanged.
    throw (E)ex;
  }
  
  public StatementType getType() {
    return source.cache ? StatementType.CACHE : StatementType.SELECT;
  }
  
  public SqlStatement getSource() {
    return source;
  }
  
  public LimitClause getCriteria() {
    return criteria;
  }
  
  public String getCacheTable() {
    return source.cacheTable;
  }
  
  public String getText() {
    return text;
  }
  
  private void tokenize() throws ApiException
  {
    Matcher m = TOKEN.matcher(text);
    // The loop stops once only whitespace remains; lookingAt is anchored at end, so a character
    // that no alternative matches, such as ";", fails.
    for (int end = 0; !text.substring(end).isBlank(); end = m.end()) {
      if (!m.region(end, text.length()).lookingAt()) throw error();
      tokens.add(m.group(1));
    }
  }
  
  private ApiException error() {
    return new ApiException("500", "Syntax error at '" + (pos < tokens.size() ? tokens.get(pos) : "the end") + "' in: " + text);
  }
  
  private String peek() {
    // An empty string past the last token means accept never matches there and name() throws.
    return pos < tokens.size() ? tokens.get(pos) : "";
  }
  
  private boolean accept(String token) {
    if (!peek().equalsIgnoreCase(token)) return false;
    pos++;
    return true;
  }
  
  private void expect(String token) throws ApiException {
    if (!accept(token)) throw error();
  }
  
  private void parseQuery() throws ApiException
  {
    if (accept("CACHE")) {
      source.cache = true;
      // The cache table is optional: "CACHE Paid SELECT" sets Paid, while "CACHE SELECT" leaves it
      // null.
      if (!peek().equalsIgnoreCase("SELECT") && !peek().equalsIgnoreCase("SCHEMA")) source.cacheTable = name();
      if (accept("SCHEMA")) {
        expect("ONLY");
        source.schemaOnly = true;
      }
    }
    expect("SELECT");
    // At least one item, separated by commas.
    do source.columns.add(new Row(item())); while (accept(","));
    expect("FROM");
    source.table = name();
    if (accept("WHERE")) source.condition = disjunction();
    if (accept("LIMIT")) {
      // One to nine digits keep parseInt from overflowing; "LIMIT 1000000000", a negative or a
      // decimal is refused.
      if (!peek().matches("\\d{1,9}")) throw error();
      source.limit = Integer.parseInt(tokens.get(pos++));
    }
    // Leftover tokens are an error, as in "LIMIT 5 6".
    if (pos < tokens.size()) throw error();
    criteria.copyFrom(source);
    // copyFrom takes limit only from a LimitClause source, so it is set here.
    criteria.limit = source.limit;
  }
  
  /**
   * A plain, [bracketed] or "quoted" name; a keyword is no plain name.
   */
  private String name() throws ApiException
  {
    String t = peek();
    if (t.startsWith("[")) {
      t = t.substring(1, t.length() - 1);
    } else if (t.startsWith("\"")) {
      // Doubled quotes are undoubled: "a""b" gives a"b.
      t = t.substring(1, t.length() - 1).replace("\"\"", "\"");
    } else if (!t.matches("[A-Za-z_]\\w*") || KEYWORDS.contains(t.toUpperCase())) {
      throw error();
    }
    pos++;
    return t;
  }
  
  private ColumnExpression item() throws ApiException
  {
    if (accept("*")) return new ColumnExpression("*", null);
    // Parameters are not allowed in the select list, and a literal needs an alias, as in 'x' AS
    // Tag.
    ValueHolder literal = value(false);
    if (literal == null) return new ColumnExpression(name(), null);
    expect("AS");
    return new ColumnExpression(name(), literal);
  }
  
  /**
   * 'text', a number, or where parameters are allowed @name; null for anything else.
   */
  private ValueHolder value(boolean parameters)
  {
    String t = peek();
    // Text loses its quotes and '' becomes ', so 'it''s' gives it's; numbers and parameters keep
    // the whole token, @ included.
    FilterBuilder.ValueKind kind = t.startsWith("'") ? FilterBuilder.ValueKind.TEXT
      : t.matches("-?\\d.*") ? FilterBuilder.ValueKind.NUMBER
      : parameters && t.startsWith("@") ? FilterBuilder.ValueKind.PARAMETER : null;
    // Nothing is consumed on null, so the caller can read the same token as a name.
    if (kind == null) return null;
    pos++;
    return new ValueHolder(kind, kind == FilterBuilder.ValueKind.TEXT ? t.substring(1, t.length() - 1).replace("''", "'") : t);
  }
  
  private Condition disjunction() throws ApiException
  {
    Condition c = conjunction();
    while (accept("OR")) c = new AndCondition(LogicalOperator.Or, c, conjunction());
    return c;
  }
  
  private Condition conjunction() throws ApiException
  {
    Condition c = comparison();
    while (accept("AND")) c = new AndCondition(LogicalOperator.And, c, comparison());
    return c;
  }
  
  private Condition comparison() throws ApiException
  {
    if (accept("(")) {
      Condition c = disjunction();
      expect(")");
      return c;
    }
    String column = name();
    for (Operator op : Operator.values()) {
      if (accept(op.symbol)) {
        ValueHolder value = value(true);
        // The right side must be a value, so "a = b" is an error.
        if (value == null) throw error();
        return new ComparisonCondition(column, op, value);
      }
    }
    throw error();
  }
}

/*
 * Answers SELECT statements by calling a REST service and, for CACHE statements, writes the
 * fetched rows into a SQLite file. prepare asks SlicedQueryRewriter to split the request and
 * always yields an array of requests, which execute must receive back. execute loads the schema
 * for the first statement's source table, fetches each request with an HTTP GET, and turns the
 * JSON records into rows laid out in schema column order. When the statement asks for caching,
 * execute stores the rows before returning them. The connection's url and cacheLocation are read
 * on every call.
 */
package ZenteTro;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Runs statements against the payments REST API, and caches their rows in the connection's
 * SQLite file.
 */
class RestDataProvider implements DataProvider
{
  private DataConnection connection;
  /**
   * A fresh QueryContext is passed on each prepare, so no properties carry from one request to the
   * next.
   */
  private QueryInterceptor interceptor = new SlicedQueryRewriter();
  
  public RestDataProvider(DataConnection connection) {
    this.connection = connection;
  }
  
  /**
   * The slices of a sliced SELECT, else the request itself.
   */
  @Override
  public Object prepare(QueryRequest request)
  {
    QueryRequest[] slices = interceptor.intercept(new QueryContext(), request);
    // A null from the interceptor means run as is, so execute always receives a non-empty array.
    return slices != null ? slices : new QueryRequest[] { request };
  }
  
  /**
   * Returns the rows of every request, one a record, with the schema's columns. CACHE also stores
   * them in its target table, else in the source table's namesake; SCHEMA ONLY creates that table
   * and fetches nothing.
   */
  @Override
  public QueryResult execute(Object prepared, ParameterList parameters, Object options) throws Exception
  {
    // prepared must be the array returned by prepare; any other object fails this cast.
    QueryRequest[] requests = (QueryRequest[])prepared;
    // Only the first request's statement decides the table, schema and cache settings; the other
    // requests add rows only.
    ParsedQuery query = requests[0].getStatement();
    SelectStatement source = (SelectStatement)query.getSource();
    QueryNode node = QueryNode.forTable(source.getName());
    List<Object[]> rows = new ArrayList<Object[]>();
    // SCHEMA ONLY leaves rows empty, so store creates the table and runs an empty batch.
    if (!source.schemaOnly) {
      for (QueryRequest request : requests) fetch(request.getStatement(), node, parameters, rows);
    }
    if (source.cache) {
      // A CACHE with no target table stores into a table named like the source table.
      store(query.getCacheTable() != null ? query.getCacheTable() : source.getName(), node, rows);
    }
    List<String> columns = new ArrayList<String>();
    for (FieldRef field : node.getFields()) columns.add(field.getName());
    // The affected count is the number of fetched rows, 0 for SCHEMA ONLY.
    return new QueryResult(columns, rows, rows.size());
  }
  
  private void fetch(ParsedQuery statement, QueryNode node, ParameterList parameters, List<Object[]> rows) throws Exception
  {
    // Parsed again, so that writing the parameters in leaves the statement as it was.
    ParsedQuery query = ParsedQuery.parse(statement.getText());
    // bind changes ValueHolders in place, which is why it works on the copy parsed above.
    bind(query.getCriteria().getCondition(), parameters);
    RestQueryBuilder builder = new RestQueryBuilder();
    builder.setQueryNode(node);
    builder.processStatement(query.getCriteria());
    String url = connection.url + builder.buildPath(builder.getQueryString(), "rest") + "?" + builder.buildQueryString();
    HttpURLConnection http = (HttpURLConnection)URI.create(url).toURL().openConnection();
    // A non-200 status becomes an ApiException whose code is that status, and the body is not
    // read.
    if (http.getResponseCode() != 200) {
      throw new ApiException(String.valueOf(http.getResponseCode()), "GET " + url + " answered " + http.getResponseCode() + ".");
    }
    try (InputStream in = http.getInputStream()) {
      // The body must be one JSON array of objects; getJSONObject throws for any other element.
      JSONArray records = new JSONArray(new JSONTokener(in));
      for (int i = 0; i < records.length(); i++) {
        JSONObject record = records.getJSONObject(i);
        // Values are taken by schema field name, so JSON key order does not matter and extra keys
        // are ignored.
        Object[] row = new Object[node.getFields().size()];
        int column = 0;
        for (FieldRef field : node.getFields()) {
          Object value = record.opt(field.getName());
          // A missing key and JSON null both give null; numbers stay Number objects, and anything
          // else becomes its text, so true becomes "true" and a nested object becomes its JSON
          // text.
          row[column++] = value == null || value == JSONObject.NULL ? null : value instanceof Number ? value : value.toString();
        }
        rows.add(row);
      }
    }
  }
  
  /**
   * Writes the parameters' values in for @name values; a parameter with no value is an error.
   */
  private static void bind(Condition condition, ParameterList parameters) throws ApiException
  {
    // Walks both sides of every AND or OR node and rewrites only comparisons whose value is a
    // parameter.
    if (condition instanceof AndCondition) {
      bind(((AndCondition)condition).getLeft(), parameters);
      bind(((AndCondition)condition).getRight(), parameters);
    } else if (condition instanceof ComparisonCondition && ((ComparisonCondition)condition).getValue().kind == FilterBuilder.ValueKind.PARAMETER) {
      ValueHolder value = ((ComparisonCondition)condition).getValue();
      // Drops the first character, so "@id" looks up "id".
      String name = value.value.substring(1);
      if (parameters == null || !parameters.containsKey(name)) {
        throw new ApiException("500", "The parameter " + value.value + " has no value.");
      }
      // A Number parameter becomes NUMBER and SqlDialect writes it unquoted; anything else becomes
      // quoted TEXT, and a key mapped to null turns into the text "null".
      value.kind = parameters.get(name) instanceof Number ? FilterBuilder.ValueKind.NUMBER : FilterBuilder.ValueKind.TEXT;
      value.value = String.valueOf(parameters.get(name));
    }
  }
  
  private Connection openCache() throws SQLException {
    // Each call opens a new SQLite connection on the cache file, which the caller must close.
    return DriverManager.getConnection("jdbc:sqlite:" + connection.cacheLocation);
  }
  
  @Override
  public boolean hasTable(String name) throws SQLException
  {
    try (Connection db = openCache();
         PreparedStatement query = db.prepareStatement("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE")) {
      query.setString(1, name);
      return query.executeQuery().next();
    }
  }
  
  /**
   * Creates the table with the schema's columns when it is missing, then inserts the rows.
   */
  private void store(String table, QueryNode node, List<Object[]> rows) throws SQLException
  {
    StringBuilder names = new StringBuilder();
    StringBuilder definitions = new StringBuilder();
    StringBuilder marks = new StringBuilder();
    for (FieldRef field : node.getFields()) {
      // The separator depends only on whether names is still empty, so all three lists stay
      // aligned field by field.
      String separator = names.length() > 0 ? ", " : "";
      names.append(separator).append(SqlDialect.quote(field.getName()));
      // The declared type is the JDBCType name, such as VARCHAR, and SQLite accepts it as written.
      definitions.append(separator).append(SqlDialect.quote(field.getName())).append(' ').append(JDBCType.valueOf(field.getDataType()).getName());
      marks.append(separator).append('?');
    }
    try (Connection db = openCache()) {
      // An existing table is used as it is, and nothing is deleted, so repeated CACHE runs append
      // rows.
      db.createStatement().execute("CREATE TABLE IF NOT EXISTS " + SqlDialect.quote(table) + " (" + definitions + ")");
      try (PreparedStatement insert = db.prepareStatement("INSERT INTO " + SqlDialect.quote(table) + " (" + names + ") VALUES (" + marks + ")")) {
        for (Object[] row : rows) {
          // Parameter positions follow the same getFields order used to build names, so the i-th
          // value lands in the i-th column.
          for (int i = 0; i < row.length; i++) insert.setObject(i + 1, row[i]);
          insert.addBatch();
        }
        insert.executeBatch();
      }
    }
  }
}

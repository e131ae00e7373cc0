/*
 * Loads the column layout of one table from the classpath resource schema.txt, found next to this
 * class, by scanning every line and keeping those whose first word equals the table name in any
 * case. Each kept line becomes a FieldRef, keyed by its lowercased column name, in the order the
 * lines appear. getField and getFields then serve lookups and the ordered list, which
 * RestDataProvider uses to lay out rows and cache columns.
 */
package ZenteTro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.JDBCType;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A table's fields, read from the schema resource schema.txt: one line a column, "table column
 * type [attribute=value ...]", the type a java.sql.JDBCType name.
 */
public class QueryNode
{
  /**
   * A LinkedHashMap keeps schema line order; a repeated column name in any case replaces the
   * earlier FieldRef but keeps its first position.
   */
  private Map<String, FieldRef> fields = new LinkedHashMap<String, FieldRef>();
  
  public static QueryNode forTable(String table) throws ApiException
  {
    QueryNode node = new QueryNode();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(QueryNode.class.getResourceAsStream("schema.txt"), StandardCharsets.UTF_8))) {
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        // A blank line splits into one empty part, so the length check below skips it along with
        // any line of fewer than three words.
        String[] parts = line.trim().split("\\s+");
        if (parts.length < 3 || !parts[0].equalsIgnoreCase(table)) continue;
        Map<String, String> attributes = new HashMap<String, String>();
        for (int i = 3; i < parts.length; i++) {
          // Only the first '=' splits, so "a=b=c" gives the key "a" and the value "b=c".
          attributes.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
        }
        // The key is lowercased while table and column keep the file's spelling; JDBCType.valueOf
        // needs the exact enum name, for example VARCHAR, which becomes vendor type number 12.
        node.fields.put(parts[1].toLowerCase(), new FieldRef(parts[0], parts[1], JDBCType.valueOf(parts[2]).getVendorTypeNumber(), attributes));
      }
    } catch (IOException ex) {
      throw new ApiException("500", "The schema cannot be read: " + ex.getMessage());
    }
    // An empty map means no line named the table, which is reported the same way as a table the
    // file never mentions.
    if (node.fields.isEmpty()) {
      throw new ApiException("500", "The table " + table + " is not in the schema.");
    }
    return node;
  }
  
  /**
   * The field of that name in any case, or null.
   */
  public FieldRef getField(String name) {
    return fields.get(name.toLowerCase());
  }
  
  public Collection<FieldRef> getFields() {
    // This is a view of the map's values in schema order, not a copy.
    return fields.values();
  }
}

package ZenteTro;

/**
 * A parsed SELECT, with the CACHE part and LIMIT that stood around it.
 */
public class SelectStatement extends SqlStatement
{
  boolean cache;
  /**
   * Null unless CACHE names a target table.
   */
  String cacheTable;
  boolean schemaOnly;
  /**
   * A limit of zero or less writes no LIMIT clause.
   */
  int limit;
}

/*
 * True when the provider's cache has no table named as the reference.
 */
package ZenteTro;

class CacheSchemaChecker
{
  public static boolean needsSchema(DataProvider provider, TableReference table) throws Exception {
    return !provider.hasTable(table.getName());
  }
}

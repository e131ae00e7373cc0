package ZenteTro;

public interface DataProvider
{
  /**
   * What execute needs to run the request.
   */
  Object prepare(QueryRequest request) throws Exception;
  
  /**
   * prepared is what prepare returned for the request.
   */
  QueryResult execute(Object prepared, ParameterList parameters, Object options) throws Exception;
  
  /**
   * Whether the cache holds a table of that name.
   */
  boolean hasTable(String name) throws Exception;
}

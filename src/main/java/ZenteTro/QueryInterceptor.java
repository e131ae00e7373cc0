package ZenteTro;

/**
 * RestDataProvider.prepare runs the returned requests in place of the one it was given.
 */
public interface QueryInterceptor
{
  /**
   * The requests to run instead of the given one, or null to run it as it is.
   */
  QueryRequest[] intercept(QueryContext queryContext, QueryRequest request);
}

/*
 * Builds an ApiException whose message is the template with args filled in by StringUtil.format.
 */
package ZenteTro;

class ErrorFactory
{
  public static ApiException create(String code, String template, Object[] args)
  {
    return new ApiException(code, StringUtil.format(template, args));
  }
}

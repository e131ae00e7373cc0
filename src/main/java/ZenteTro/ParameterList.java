package ZenteTro;

import java.util.TreeMap;

/**
 * The values of a statement's @name parameters, by name without the @, in any case.
 */
public class ParameterList extends TreeMap<String, Object>
{
  public ParameterList() {
    // Keys compare ignoring case, so putting "ID" after "id" replaces the value.
    super(String.CASE_INSENSITIVE_ORDER);
  }
}

package ZenteTro;

import java.util.Map;

/**
 * A column of a table's schema, with its attributes.
 */
public class FieldRef
{
  private String tableName;
  private String name;
  private int dataType;
  private Map<String, String> attributes;
  
  public FieldRef(String tableName, String name, int dataType, Map<String, String> attributes)
  {
    this.tableName = tableName;
    this.name = name;
    this.dataType = dataType;
    this.attributes = attributes;
  }
  
  public String getName() {
    return name;
  }
  
  public String getTableName() {
    return tableName;
  }
  
  /**
   * "REST", or what the other:source attribute says.
   */
  public String getSource() {
    // The map is used as given; a null map makes every attribute read throw.
    return attributes.getOrDefault("other:source", "REST");
  }
  
  /**
   * A java.sql.Types value.
   */
  public int getDataType() {
    return dataType;
  }
  
  public String getAttribute(String name) {
    return attributes.get(name);
  }
  
  public boolean isFullPath() {
    // An absent attribute counts as false.
    return StringUtil.toBoolean(getAttribute("other:fullpath"), false);
  }
}

package ZenteTro;

/**
 * The properties of one query's run, such as "_querysliced".
 */
public class QueryContext extends PropertyBag
{
}

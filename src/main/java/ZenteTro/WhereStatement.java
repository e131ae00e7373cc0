package ZenteTro;

/**
 * A statement of a condition alone.
 */
public class WhereStatement extends SqlStatement
{
}
